package buildsrc

import org.gradle.api.Project

/** The root project that the build's info was recorded for. */
lateinit var project: Project
    /**
     * Only this file can assign it; reading it before setProject throws
     * UninitializedPropertyAccessException.
     */
    private set

fun setProject(project: Project) {
    buildsrc.project = project
}
