/*
 * Attaches the common extension to one Gradle project: on creation it hands the project to the
 * ToolchainManager trait. After evaluation it runs configureProject only when the common folder
 * exists and is this project's own directory.
 */
package dev.beltero.common

import dev.beltero.gradle.tasks.NestedProjects
import dev.beltero.gradle.tasks.ToolchainManager
import org.gradle.api.Project

open class CommonProject(private val project: Project) : CommonExtension() {

    init {
        val commonDir = project.rootDir.resolve(projectDir)

        log.lifecycle("$pfx:common(project):initialize with ${commonDir.canonicalPath}")
        with(ToolchainManager::class).setProject(project)

        project.afterEvaluate {
            if (!commonDir.exists()) return@afterEvaluate
            if (commonDir != project.projectDir) return@afterEvaluate
            log.lifecycle("$pfx:common(project):afterEvaluate with ${NestedProjects.included}")
            configureProject(project)
        }
    }
}
