/*
 * Sets the main and test source directories. With the flat layout these are src and test.
 * Otherwise they are src/main and src/test under kotlin or java, depending on whether the
 * ToolchainManager found on parent has Kotlin set.
 */
package dev.beltero.gradle.tasks

import dev.beltero.api.Wired
import dev.beltero.gradle.Gradle
import org.gradle.api.Project
import org.gradle.api.tasks.SourceSetContainer

class SourceManager : Gradle.ConfigurePaths {

    private var flat = false

    override fun useFlat() {
        flat = true
    }

    fun configure(project: Project, parent: Wired) {
        val language = if (parent.with(ToolchainManager::class).kotlin != null) "kotlin" else "java"
        val sourceSets = project.property("sourceSets") as SourceSetContainer
        sourceSets.getByName("main").java.setSrcDirs(listOf(if (flat) "src" else "src/main/$language"))
        sourceSets.getByName("test").java.setSrcDirs(listOf(if (flat) "test" else "src/test/$language"))
    }
}
