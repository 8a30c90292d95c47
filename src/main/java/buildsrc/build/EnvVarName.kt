package buildsrc.build

/** The names of the environment variables that the build reads. */
object EnvVarName {
    /**
     * Compile-time constants, so callers inline the names instead of reading this object.
     */
    const val GH_USERNAME = "GH_USERNAME"
    const val GH_TOKEN = "GH_TOKEN"
}
