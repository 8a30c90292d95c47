/*
 * Holds one immutable record of a project's metadata: a mutable Builder collects the values, and
 * build() copies them into a ProjectInfo, whose constructor is private so Builder is the only way
 * to make one. The developer and contributor lists and the property map are copied, so changes to
 * the builder after build() do not reach the record. The top-level info variable holds one such
 * record, and reading it before it is assigned throws.
 */
package buildsrc.project

import kotlin.properties.Delegates

/** The info that `info(project) { … }` records for every project. */
lateinit var info: ProjectInfo

/** The information about the project, as set in an `info { … }` block. */
class ProjectInfo private constructor(builder: Builder) {
    /**
     * Each lateinit field is read here, so build() throws UninitializedPropertyAccessException
     * unless group through scm were all set first.
     */
    val group = builder.group
    val version = builder.version
    val name = builder.name
    val description = builder.description
    val url = builder.url
    val license = builder.license
    val scm = builder.scm
    val organization = builder.organization
    val developers = builder.developers.toList()
    val contributors = builder.contributors.toList()
    val properties = builder.properties.toMap()
    /**
     * If inceptionYear was never assigned, the Delegates.notNull delegate throws
     * IllegalStateException at this point.
     */
    val inceptionYear = builder.inceptionYear

    class Version(val name: String)

    class License(val name: String, val url: String)

    class Scm(val url: String, val connection: String, val ssh: String, val organization: String, val name: String)

    class Organization(val name: String, val url: String)

    class Developer(val id: String, val name: String, val url: String, val email: String, val timezone: String)

    class Contributor(
        val name: String, val email: String, val url: String, val organization: String,
        val organizationUrl: String, val roles: List<String>?, val timezone: String
    )

    class Builder {
        lateinit var group: String
        lateinit var version: Version
        lateinit var name: String
        lateinit var description: String
        lateinit var url: String
        lateinit var license: License
        lateinit var scm: Scm
        /**
         * Organization is the only optional field, and setting it to null leaves it out.
         */
        var organization: Organization? = null
        val developers = mutableListOf<Developer>()
        val contributors = mutableListOf<Contributor>()
        val properties = mutableMapOf<String, String>()
        var inceptionYear by Delegates.notNull<Int>()

        fun build() = ProjectInfo(this)
    }
}
