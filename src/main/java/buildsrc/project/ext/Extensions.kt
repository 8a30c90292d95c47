package buildsrc.project.ext

import buildsrc.project.ProjectInfo
import org.gradle.api.Project

/**
 * Returns the information about the project.
 */
public val Project.info: ProjectInfo
    get() = buildsrc.project.info
