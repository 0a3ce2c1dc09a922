/*
 * Collects the project names a build script includes, along with configuration blocks for them.
 * Names go into the shared included list, which withPrefix returns as prefix:name strings. Blocks
 * are keyed by a project path built from projectDir and are run later by configure for the
 * matching project.
 */
package dev.beltero.gradle.tasks

import dev.beltero.gradle.Gradle
import groovy.lang.Closure
import org.gradle.api.Project

class NestedProjects : Gradle.ConfigurePackages {

    companion object {

        // Static, so Gradle's daemon keeps it between builds: each new instance empties it
        val included = mutableListOf<String>()

        fun withPrefix(prefix: String) = included.map { "$prefix:$it" }
    }

    /**
     * Set this before calling include with a block, because the block's key is built when include
     * runs.
     */
    private var projectDir = ""

    private val userConfigs = mutableMapOf<String, MutableList<Project.() -> Unit>>()

    init {
        included.clear()
    }

    fun setProjectDir(projectDir: String) {
        this.projectDir = projectDir
    }

    /**
     * Returns null when no blocks are registered for the project's path.
     */
    fun configure(project: Project) = userConfigs[project.path]?.forEach { project.it() }

    override fun include(projectList: Array<String>, userConfig: Project.() -> Unit) = projectList.forEach { include(it, userConfig) }

    override fun include(projectList: Array<String>, userConfig: Closure<*>) = projectList.forEach { include(it, userConfig) }

    override fun include(vararg projectList: String) = projectList.forEach { include(it) }

    override fun include(project: String, userConfig: Project.() -> Unit) {
        include(project)
        // Example: projectDir "common" and project ":b" give ":common::b", which collapses to
        // ":common:b". An empty projectDir with "a" gives "::a", which becomes ":a".
        userConfigs.getOrPut(":$projectDir:$project".replace("::", ":")) { mutableListOf() } += userConfig
    }

    /**
     * Project.configure runs the closure with the project as its delegate, so "version = '7'" sets
     * that project's version.
     */
    override fun include(project: String, userConfig: Closure<*>) = include(project) { configure(this, userConfig) }

    override fun include(project: String) {
        included += project
    }
}
