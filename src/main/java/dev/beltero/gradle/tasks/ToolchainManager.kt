/*
 * Records toolchain choices from a build script and replays them on projects. Each choice is
 * stored as an action. keep runs it at once on the project given to setProject, if there is one.
 * configure applies the Java plugin and then runs every stored action on any other project.
 */
package dev.beltero.gradle.tasks

import dev.beltero.gradle.Gradle
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.dsl.RepositoryHandler
import org.gradle.api.plugins.JavaPlugin

class ToolchainManager : Gradle.ConfigureToolchain {

    override var kotlin: String? = null

    private val actions = mutableListOf<(Project) -> Unit>()

    /**
     * Null until setProject is called. While it is null, keep only stores actions.
     */
    private var project: Project? = null

    fun setProject(project: Project) {
        this.project = project
        configure(project)
    }

    fun configure(project: Project) {
        project.pluginManager.apply(JavaPlugin::class.java)
        // The setProject project is skipped because keep already ran each action on it as the
        // action was added. Running them here would run them a second time there.
        if (project != this.project) actions.forEach { it(project) }
    }

    private fun keep(action: (Project) -> Unit) {
        actions += action
        project?.let(action)
    }

    override fun useKotlin(dependencyNotation: String?) {
        // Without a notation, the Kotlin standard library is added with no version.
        val notation = dependencyNotation ?: "org.jetbrains.kotlin:kotlin-stdlib"
        kotlin = notation
        keep {
            // By id, Gradle 4.4 does not find the plugin on the settings classpath
            it.pluginManager.apply(Class.forName("org.jetbrains.kotlin.gradle.plugin.KotlinPluginWrapper"))
            it.dependencies.add("implementation", notation)
        }
    }

    override fun repositories(action: RepositoryHandler.() -> Unit) = keep { it.repositories.action() }

    override fun repositories(action: Action<RepositoryHandler>) = keep { action.execute(it.repositories) }

    override fun dependencies(action: Gradle.ToolchainDependencyHandler.() -> Unit) = keep { Gradle.ToolchainDependencyHandler(it).action() }

    override fun dependencies(action: Action<Gradle.ToolchainDependencyHandler>) = keep { action.execute(Gradle.ToolchainDependencyHandler(it)) }
}
