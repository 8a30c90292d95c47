/*
 * Exercises the build logic on a root project and two child libraries made by ProjectBuilder. The
 * tests cover the recording of info shared across projects, filling a POM from info, signing with
 * an in-memory key, and building a GitHub Packages repository from the recorded scm.
 */
package buildsrc

import buildsrc.project.dsl.*
import buildsrc.project.ext.info
import buildsrc.publication.SigningConfig
import buildsrc.publication.ext.*
import java.io.File
import org.gradle.api.publish.maven.MavenPublication
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BuildLogicTest {
    /**
     * JUnit 5 makes a new test instance for each method by default, so every test gets fresh
     * projects.
     */
    val root = ProjectBuilder.builder().build()
    val a = library(root, "a")
    val b = library(root, "b")

    @Test
    fun `info(project) records one info for all projects, info {} none`() {
        // The assertions below expect the later info(b) call to decide the group of every project,
        // so "first" from a does not remain.
        info(a) { example(); group = "first" }
        info(b) { example() }
        assertEquals("other", info { example(); group = "other" }.group)
        root.allprojects.forEach {
            assertEquals("org.example", it.group)
            assertEquals("1.2.0", it.version)
            assertSame(root.info, it.info)
        }
        assertEquals("org.example", root.info.group)
    }

    @Test
    fun `pom is filled from the info and the block wins`() {
        a.publishing.publications.create("maven", MavenPublication::class.java)
            .pom(info { example(); organization = null }) { name.set("Other") }
        val pom = a.generatePom().readText()
        listOf("<distribution>repo", "<role>tester", "<topic>build", "<inceptionYear>2024", "<name>Other")
            .forEach { assertTrue(it in pom, it) }
        assertFalse("Example Org" in pom)
    }

    @Test
    fun `in-memory keys sign a file`() {
        val key = File("src/test/resources/test-key.asc").readText()
        a.signing.useInMemoryPgpKeys(SigningConfig(SigningConfig.Credentials("A0F6222B", key, "test")))
        a.signing.sign(root.file("f").apply { writeText("x") })
        assertTrue(root.file("f.asc").length() > 0)
    }

    @Test
    fun `GitHub Packages come from the recorded scm and the environment`() {
        // Needs credentials in the environment, which the test expects to be "me" and "token".
        assertTrue(hasGitHubCredentials())
        info(a) { example() }
        val repository = a.repositories.gitHubPackages()
        // This URL is built from the scm organization "ex" and name "lib" set by example(), and it
        // ends in a slash.
        assertEquals("https://maven.pkg.github.com/ex/lib/", repository.url.toString())
        assertEquals("me", repository.credentials.username)
        assertEquals("token", repository.credentials.password)
    }
}
