/*
 * Provides the shared base of the common extension by forwarding each toolchain, path, test,
 * logging and wiring member to its own component (ToolchainManager, SourceManager, TestingEngine,
 * GradleConsole, BelteRo). The BelteRo instance is wired to this object as it is built.
 * configureProject then fetches the ToolchainManager, SourceManager and TestingEngine traits
 * through with(...) and applies them to a Gradle project. resolveProject turns a nested project
 * name into a Gradle path and a relative folder.
 */
package dev.beltero.common

import dev.beltero.api.Logging
import dev.beltero.api.BelteRo
import dev.beltero.api.Trait
import dev.beltero.api.Wired
import dev.beltero.gradle.Extension
import dev.beltero.gradle.Gradle
import dev.beltero.gradle.GradleConsole
import dev.beltero.gradle.tasks.SourceManager
import dev.beltero.gradle.tasks.TestingEngine
import dev.beltero.gradle.tasks.ToolchainManager
import kotlin.reflect.KClass
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.dsl.RepositoryHandler
import org.gradle.api.logging.Logger

abstract class CommonExtension : Gradle.ConfigureToolchain,
    Gradle.ConfigurePaths,
    Gradle.ConfigureTests,
    Logging<Logger>,
    Wired,
    Extension {

    /**
     * Each component below holds the state behind one group of overridden members, and the
     * overrides further down only forward to it.
     */
    private val toolchainManager: ToolchainManager = ToolchainManager()
    private val sourceManager: SourceManager = SourceManager()
    private val testingEngine: TestingEngine = TestingEngine()
    private val gradleConsole: GradleConsole = GradleConsole()

    /**
     * Backs the with(...) trait lookups, the parent property and wire().
     */
    private val belteRo: BelteRo = BelteRo()

    /**
     * Prefix put in front of every lifecycle message that the subclasses log.
     */
    internal val pfx = "> Plug "

    /**
     * Folder name, relative to the root directory, that the subclasses resolve as the common
     * project; CommonProject uses this default value.
     */
    open var projectDir = "common"

    /**
     * This runs before any subclass init block, so the traits that CommonProject and
     * CommonSettings request via with(...) in their own init come after this wiring.
     */
    init {
        belteRo.wire(this)
    }

    // Returns the Gradle project path (with "::" collapsed) and its relative directory
    internal fun resolveProject(subDir: String): Pair<String, String> {
        // Example: ":common::core" gives the path ":common:core" and the folder "common/core";
        // "common::core" gives the path "common:core" and the same folder.
        val projectPath = subDir
            .replace("::", ":")
        // Leading and trailing colons are dropped before colons become slashes, so the folder
        // carries no leading slash from the path.
        val projectDir = projectPath
            .trim(':')
            .replace(':', '/')
        return Pair(projectPath, projectDir)
    }

    internal fun configureProject(project: Project) {
        log.lifecycle("$pfx:common:configureProject(${project.name})")
        with(ToolchainManager::class).configure(project)
        with(SourceManager::class).configure(project, parent)
        // TestingEngine receives the parent as its toolchain configuration, so the wired parent
        // must implement Gradle.ConfigureToolchain or the cast throws ClassCastException.
        with(TestingEngine::class).configure(project, parent as Gradle.ConfigureToolchain)
    }

    /**
     * Each _wired property returns the matching value of the component that does the work, not
     * this object.
     */
    override val _wiredConfigureToolchain: Gradle.ConfigureToolchain
        get() = toolchainManager._wiredConfigureToolchain

    override fun useKotlin(dependencyNotation: String?) {
        toolchainManager.useKotlin(dependencyNotation)
    }

    override fun repositories(action: RepositoryHandler.() -> Unit) {
        toolchainManager.repositories(action)
    }

    override fun repositories(action: Action<RepositoryHandler>) {
        toolchainManager.repositories(action)
    }

    override fun dependencies(action: Gradle.ToolchainDependencyHandler.() -> Unit) {
        toolchainManager.dependencies(action)
    }

    override fun dependencies(action: Action<Gradle.ToolchainDependencyHandler>) {
        toolchainManager.dependencies(action)
    }

    override val kotlin: String?
        get() = toolchainManager.kotlin

    override fun useFlat() {
        sourceManager.useFlat()
    }

    override val _wiredConfigurePaths: Gradle.ConfigurePaths
        get() = sourceManager._wiredConfigurePaths

    override val _wiredConfigureTests: Gradle.ConfigureTests
        get() = testingEngine._wiredConfigureTests

    /**
     * Logging state lives in GradleConsole, so assigning log replaces the logger used by all later
     * messages.
     */
    override var log: Logger
        get() = gradleConsole.log
        set(value) { gradleConsole.log = value }

    override var parent: Wired
        get() = belteRo.parent
        set(value) { belteRo.parent = value }

    override fun <T : Trait> with(cls: KClass<T>): T = belteRo.with(cls)

    override fun <T : Trait> with(cls: KClass<T>, trait: T.() -> Unit) = belteRo.with(cls, trait)

    override fun <T : Trait> with(cls: Class<T>): T = belteRo.with(cls)

    override fun <T : Trait> with(cls: Class<T>, trait: T.() -> Unit) = belteRo.with(cls, trait)

    override fun wire(parent: Wired) = belteRo.wire(parent)
}
