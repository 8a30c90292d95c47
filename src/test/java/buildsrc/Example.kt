// The start: Gradle's part through ProjectBuilder, then the calls of a build script.
package buildsrc

import buildsrc.project.ProjectInfo.*
import buildsrc.project.dsl.*
import buildsrc.project.ext.info
import buildsrc.publication.SigningConfig
import buildsrc.publication.ext.*
import java.io.File
import org.gradle.api.Project
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.api.publish.PublishingExtension
import org.gradle.api.publish.maven.MavenPublication
import org.gradle.api.publish.maven.tasks.GenerateMavenPom
import org.gradle.plugins.signing.SigningExtension
import org.gradle.testfixtures.ProjectBuilder

/**
 * Fills every field that build() needs, so tests can call it first and then override single
 * fields.
 */
fun Builder.example() {
    group = "org.example"
    version = Version("1.2.0")
    name = "Example"
    description = "An example library"
    url = "https://example.org"
    license = License("MIT", "https://ex.org/mit")
    scm = Scm("https://ex.org/lib", "scm:git:https://ex.org/lib", "scm:git:ssh://ex.org/lib", "ex", "lib")
    organization = Organization("Example Org", "https://example.org")
    // += appends to the builder's list, so calling example() twice on one builder would add the
    // developers twice.
    developers += Developer("ann", "Ann", "https://ann.dev", "ann@ann.dev", "UTC")
    developers += Developer("bob", "Bob", "https://bob.dev", "bob@bob.dev", "CET")
    contributors += Contributor("Cy", "cy@cy.dev", "https://cy.dev", "Cy Co", "https://cy.co", listOf("tester"), "UTC")
    properties["topic"] = "build"
    inceptionYear = 2024
}

/**
 * Applies both plugins so that the publishing and signing extensions exist, because getByType
 * below throws when an extension is missing.
 */
fun library(parent: Project, name: String) = ProjectBuilder.builder().withName(name).withParent(parent).build()
    .also { listOf("maven-publish", "signing").forEach(it.pluginManager::apply) }

val Project.publishing get() = extensions.getByType(PublishingExtension::class.java)

val Project.signing get() = extensions.getByType(SigningExtension::class.java)

/**
 * The task name is derived from the publication name "maven", so the publication must be created
 * first or getByName throws. doGenerate runs the task's action directly, without a task graph.
 */
fun Project.generatePom(): File =
    (tasks.getByName("generatePomFileForMavenPublication") as GenerateMavenPom).apply { doGenerate() }.destination

/**
 * Expects three arguments: the key id, the path of the armoured key file and its password. With
 * fewer, args access throws.
 */
fun main(args: Array<String>) {
    val root = ProjectBuilder.builder().withName("example").build()
    val project = library(root, "lib")

    info(project) { example() }
    project.publishing.publications.create("maven", MavenPublication::class.java).pom(project.info)
    // The repository is added only when credentials are present, so the run also works without
    // them.
    if (hasGitHubCredentials()) project.publishing.repositories.gitHubPackages()
    project.signing.useInMemoryPgpKeys(SigningConfig(SigningConfig.Credentials(args[0], File(args[1]).readText(), args[2])))

    val pom = project.generatePom()
    root.allprojects.forEach { println("${it.path}: group ${it.group}, version ${it.version}") }
    println(pom.readText())
    project.publishing.repositories.withType(MavenArtifactRepository::class.java)
        .forEach { println("repository ${it.name}: ${it.url} as ${it.credentials.username}") }
    // single() throws unless signing produced exactly one signature.
    println("signature: " + project.signing.sign(pom).signatures.single().file)
}
