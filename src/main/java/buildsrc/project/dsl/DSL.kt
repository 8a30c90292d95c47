/*
 * Builds project metadata through a builder DSL and applies it to Gradle projects and Maven
 * publications. The project-bound info overload passes the root project to setProject, stores the
 * built metadata in the package-level info property and copies its group and version onto the
 * projects, while the block-only overload just builds and returns a value without storing it.
 * MavenPublication.pom copies given metadata into the publication's POM.
 */
package buildsrc.project.dsl

import buildsrc.project.ProjectInfo
import buildsrc.project.info
import buildsrc.setProject
import org.gradle.api.Project
import org.gradle.api.publish.maven.MavenPom
import org.gradle.api.publish.maven.MavenPublication

/**
 * Sets the information about the project.
 *
 * @param project the project instance
 * @param block the block
 */
public fun info(project: Project, block: ProjectInfo.Builder.() -> Unit) {
    setProject(project.rootProject)

    val builder = ProjectInfo.Builder()

    builder.block()

    // Assigns the package-level info property that the Project.info extension returns, so later
    // reads of it see this result.
    info = builder.build()

    /*
     * Propagate the group and version to all projects:
     */

    project.group = info.group

    project.version = info.version.name

    // allprojects covers the root and every subproject, so each gets the same group and the
    // version's name string.
    project.rootProject.allprojects {
        this.group = info.group
        this.version = info.version.name
    }
}

/**
 * Creates an information about the project.
 *
 * @param block the block
 */
public fun info(block: ProjectInfo.Builder.() -> Unit): ProjectInfo {
    val builder = ProjectInfo.Builder()

    builder.block()

    return builder.build()
}

/**
 * Creates the pom using given [info].
 *
 * @param info the information about the project
 * @param block invoked after the pom is initialized
 */
public fun MavenPublication.pom(info: ProjectInfo, block: MavenPom.() -> Unit = {}) {
    pom {
        name.set(info.name)
        description.set(info.description)
        url.set(info.url)

        licenses {
            license {
                name.set(info.license.name)
                url.set(info.license.url)
                // The POM value "repo" marks the license as distributable through the repository.
                distribution.set("repo")
            }
        }

        scm {
            url.set(info.scm.url)
            connection.set(info.scm.connection)
            developerConnection.set(info.scm.ssh)
        }

        // The organization section is written only when info.organization is non-null.
        info.organization?.let { organization ->
            organization {
                name.set(organization.name)
                url.set(organization.url)
            }
        }

        developers {
            info.developers.forEach { developer ->
                developer {
                    id.set(developer.id)

                    name.set(developer.name)
                    url.set(developer.url)
                    email.set(developer.email)
                    timezone.set(developer.timezone)
                }
            }
        }

        contributors {
            info.contributors.forEach { contributor ->
                contributor {
                    name.set(contributor.name)
                    email.set(contributor.email)
                    url.set(contributor.url)

                    organization.set(contributor.organization)
                    organizationUrl.set(contributor.organizationUrl)

                    // Roles are set only when non-null, leaving the property unset otherwise.
                    contributor.roles?.let { roles.set(it) }

                    timezone.set(contributor.timezone)
                }
            }
        }

        properties.set(info.properties)

        // The year is converted because the POM property holds a String.
        inceptionYear.set(info.inceptionYear.toString())

        // Runs last inside the pom block, so anything the caller sets here replaces the values
        // assigned above.
        block()
    }
}
