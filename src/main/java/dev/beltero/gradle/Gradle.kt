/*
 * Groups the trait interfaces a build script configures: toolchain, source paths, tests and nested
 * packages. Each trait's _wired property returns the object itself, typed as that trait.
 * ToolchainDependencyHandler forwards every DependencyHandler call to the given project's
 * dependencies, so that ToolchainManager can run user dependency blocks against each project it
 * configures.
 */
package dev.beltero.gradle

import dev.beltero.api.Trait
import groovy.lang.Closure
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.dsl.DependencyHandler
import org.gradle.api.artifacts.dsl.RepositoryHandler

object Gradle {

    interface ConfigureToolchain : Trait {

        val _wiredConfigureToolchain: ConfigureToolchain get() = this

        /**
         * Holds the Kotlin dependency notation once Kotlin is chosen. Null means Java, which
         * SourceManager and TestingEngine both check.
         */
        val kotlin: String?

        fun useKotlin(dependencyNotation: String? = null)

        fun repositories(action: RepositoryHandler.() -> Unit)

        fun repositories(action: Action<RepositoryHandler>)

        fun dependencies(action: ToolchainDependencyHandler.() -> Unit)

        fun dependencies(action: Action<ToolchainDependencyHandler>)
    }

    interface ConfigurePaths : Trait {

        val _wiredConfigurePaths: ConfigurePaths get() = this

        fun useFlat()
    }

    interface ConfigureTests : Trait {

        val _wiredConfigureTests: ConfigureTests get() = this
    }

    interface ConfigurePackages : Trait {

        val _wiredConfigurePackages: ConfigurePackages get() = this

        /**
         * The Closure overloads serve Groovy build scripts, and the overloads with a Project
         * receiver serve Kotlin callers.
         */
        fun include(projectList: Array<String>, userConfig: Project.() -> Unit)

        fun include(projectList: Array<String>, userConfig: Closure<*>)

        fun include(vararg projectList: String)

        fun include(project: String, userConfig: Project.() -> Unit)

        fun include(project: String, userConfig: Closure<*>)

        fun include(project: String)
    }

    class ToolchainDependencyHandler(project: Project) : DependencyHandler by project.dependencies
}
