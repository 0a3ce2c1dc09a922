/*
 * Adds JUnit 4 as a test dependency, plus Kotlin's JUnit test bindings when the toolchain uses
 * Kotlin.
 */
package dev.beltero.gradle.tasks

import dev.beltero.gradle.Gradle
import org.gradle.api.Project

class TestingEngine : Gradle.ConfigureTests {

    fun configure(project: Project, toolchain: Gradle.ConfigureToolchain) {
        project.dependencies.add("testImplementation", "junit:junit:4.13.2")
        if (toolchain.kotlin != null) project.dependencies.add("testImplementation", "org.jetbrains.kotlin:kotlin-test-junit")
    }
}
