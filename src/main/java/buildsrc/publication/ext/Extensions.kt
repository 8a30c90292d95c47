/*
 * Helpers that pass SigningConfig credentials to in-memory PGP signing, check the GitHub
 * environment variables, and register a GitHub Packages Maven repository from SCM info.
 */
package buildsrc.publication.ext

import buildsrc.build.EnvVarName
import buildsrc.project.info
import buildsrc.publication.SigningConfig
import java.net.URI
import org.gradle.api.artifacts.dsl.RepositoryHandler
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.plugins.signing.SigningExtension

fun SigningExtension.useInMemoryPgpKeys(config: SigningConfig) {
    with(config.credentials) {
        // The labelled receiver targets the SigningExtension, because with() makes credentials the
        // implicit receiver that supplies keyId, keyRing and password.
        this@useInMemoryPgpKeys.useInMemoryPgpKeys(keyId, keyRing, password)
    }
}

fun hasGitHubCredentials(): Boolean {
    // True only when both variables are set and non-empty.
    return listOf(EnvVarName.GH_USERNAME, EnvVarName.GH_TOKEN).all {
        System.getenv(it).isNullOrEmpty().not()
    }
}

fun RepositoryHandler.gitHubPackages(
    org: String = info.scm.organization,
    name: String = info.scm.name,
    username: String = System.getenv(EnvVarName.GH_USERNAME),
    token: String = System.getenv(EnvVarName.GH_TOKEN)
): MavenArtifactRepository {
    return maven {
        this.name = "GitHubPackages"
        url = URI("https://maven.pkg.github.com/$org/$name/")
        credentials {
            this.username = username
            this.password = token
        }
    }
}
