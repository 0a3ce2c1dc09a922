/*
 * Creates throwaway Gradle builds in a temp directory and runs the gradle command on them,
 * checking the plugin end to end. buildscript puts the compiled classes and the jar holding
 * KotlinVersion on the buildscript classpath, then applies the plugin by id. write creates each
 * file along with its parent folders. gradle runs without a daemon, fails the test with the build
 * output on a nonzero exit, and returns that output.
 */
package dev.beltero.common

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CommonPluginTest {

    /**
     * Each test gets a fresh directory, because JUnit 4 creates a new instance for every test
     * method.
     */
    private val dir = Files.createTempDirectory("beltero").toFile()

    /**
     * classpath is Groovy appended after the local files. For example,
     * settingsCompileAndTestKotlin passes the Kotlin Gradle plugin through it.
     */
    private fun buildscript(classpath: String = "") = """
        buildscript {
            repositories { mavenLocal(); mavenCentral() }
            dependencies { classpath files('${File("target/classes").absolutePath}', '${KotlinVersion::class.java.protectionDomain.codeSource.location.path}'); $classpath }
        }
        apply plugin: 'dev.beltero.common'
    """.trimIndent() + "\n"

    private fun write(path: String, text: String) = dir.resolve(path).apply { parentFile.mkdirs() }.writeText(text)

    private fun gradle(vararg args: String): String {
        // stderr is merged into stdout so the assertion message carries the whole log. Reading all
        // output before waitFor keeps the process from blocking on a full pipe.
        val process = ProcessBuilder("gradle", "--no-daemon", *args).directory(dir).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        assertTrue(output, process.waitFor() == 0)
        return output
    }

    /**
     * Writes a Java JUnit test class that asserts call evaluates to 2.
     */
    private fun junitTest(path: String, name: String, call: String) =
        write(path, "public class $name { @org.junit.Test public void runs() { org.junit.Assert.assertEquals(2, $call); } }")

    @Test
    fun withoutCommonFolderIncludesNothing() {
        // No common folder exists here, so this include must not produce a common project.
        write("settings.gradle", buildscript() + "common.include 'a'")
        val output = gradle("projects")
        assertFalse(output, output.contains("Project ':common'"))
    }

    @Test
    fun projectRunsItsJunitTests() {
        // Here the plugin is applied in the project's own build script, so the extension is
        // created through the Project branch.
        write("settings.gradle", "include 'common'")
        write("common/build.gradle", buildscript() + """
            common {
                useFlat()
                repositories { mavenLocal(); mavenCentral() }
                dependencies { add('testImplementation', 'junit:junit:4.13.2') }
            }
        """.trimIndent())
        junitTest("common/test/ATest.java", "ATest", "1 + 1")
        gradle("build")
        // The result file shows that the flat test folder was compiled and its test was run.
        assertTrue(dir.resolve("common/build/test-results/test/TEST-ATest.xml").exists())
    }

    @Test
    fun settingsCompileAndTestKotlin() {
        // The Kotlin Gradle plugin is put on the settings classpath so that the class lookup in
        // ToolchainManager can load it.
        write("settings.gradle", buildscript("classpath 'org.jetbrains.kotlin:kotlin-gradle-plugin:1.3.31'") +
            "common { useKotlin(); repositories { mavenLocal(); mavenCentral() } }")
        write("common/src/main/kotlin/Two.kt", "fun two() = 2")
        write("common/src/test/kotlin/TwoTest.kt", "class TwoTest { @kotlin.test.Test fun runs() = kotlin.test.assertEquals(2, two()) }")
        gradle("build")
        assertTrue(dir.resolve("common/build/test-results/test/TEST-TwoTest.xml").exists())
    }

    @Test
    fun includedProjectsTakeFlatLayoutAndUserConfiguration() {
        write("settings.gradle", buildscript() + """
            common {
                include 'a'
                include(':b') { version = '7' }
                useFlat()
                repositories { mavenLocal(); mavenCentral() }
            }
        """.trimIndent())
        // The flat layout puts a's sources directly under src.
        write("common/a/src/A.java", "public class A { public static int two() { return 2; } }")
        junitTest("common/a/test/ATest.java", "ATest", "A.two()")
        gradle("build")
        assertTrue(dir.resolve("common/a/build/test-results/test/TEST-ATest.xml").exists())
        // The name b-7 proves that b's block ran on project b.
        assertTrue(dir.resolve("common/b/build/libs/b-7.jar").exists())
    }
}
