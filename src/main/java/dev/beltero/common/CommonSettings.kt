/*
 * Acts as the settings-level common extension. Once settings are evaluated, it includes the common
 * folder as a project along with each nested project registered under its prefix, creating each
 * nested folder first. After projects load, it runs configureProject either on the common project
 * alone, when nothing is registered, or on each nested project. Both callbacks return early when
 * the common folder is missing. The include overloads forward to a private NestedProjects
 * instance.
 */
package dev.beltero.common

import dev.beltero.gradle.Gradle
import dev.beltero.gradle.tasks.NestedProjects
import groovy.lang.Closure
import org.gradle.api.Project
import org.gradle.api.initialization.Settings

open class CommonSettings(protected val settings: Settings) : CommonExtension(), Gradle.ConfigurePackages {

    /**
     * Target of every include overload and the source of _wiredConfigurePackages.
     */
    private val nestedProjects = NestedProjects()

    override var projectDir: String = "common"

    init {
        val commonDir = settings.rootDir.resolve(projectDir)
        // Read from shared NestedProjects state at construction, only for the log line below.
        val nestedCache = NestedProjects.included

        log.lifecycle("$pfx:common(settings):initialize in $commonDir with $nestedCache")

        // Gives the NestedProjects trait the same folder name that the callbacks below use as the
        // prefix.
        with(NestedProjects::class).setProjectDir(projectDir)

        settings.gradle.settingsEvaluated {
            if (!commonDir.exists()) return@settingsEvaluated

            log.lifecycle("$pfx:common(settings):settingsEvaluated with ${NestedProjects.withPrefix(projectDir)}")
            settings.include(":$projectDir")

            // An entry such as "common::core" is included as "common:core" after its folder
            // common/core is created; mkdirs leaves an existing folder as it is.
            for (subProjectDir in NestedProjects.withPrefix(projectDir)) {
                val (path, dir) = resolveProject(subProjectDir)
                settings.rootDir.resolve(dir).mkdirs()
                settings.include(path)
            }
        }

        settings.gradle.projectsLoaded {
            if (!commonDir.exists()) return@projectsLoaded

            log.lifecycle("$pfx:common(settings):projectsLoaded with ${NestedProjects.withPrefix(projectDir)}")

            // With no nested projects, the common project itself is configured; otherwise only the
            // nested projects are, and the common project gets no configureProject call.
            if (NestedProjects.withPrefix(projectDir).isEmpty()) {
                // A path without a leading colon is resolved relative to the root project, so this
                // finds the project included as ":common" above.
                val project = settings.gradle.rootProject.project(projectDir)
                configureProject(project)
                return@projectsLoaded
            }

            for (subProjectDir in NestedProjects.withPrefix(projectDir)) {
                val (path, dir) = resolveProject(subProjectDir)
                val project = settings.gradle.rootProject.project(path)
                configureProject(project)
                // Each nested project gets the shared configuration first, then the NestedProjects
                // trait's own configuration.
                with(NestedProjects::class).configure(project)
            }
        }
    }

    override fun include(projectList: Array<String>, userConfig: Project.() -> Unit) = nestedProjects.include(projectList, userConfig)

    override fun include(projectList: Array<String>, userConfig: Closure<*>) = nestedProjects.include(projectList, userConfig)

    override fun include(vararg projectList: String) = nestedProjects.include(*projectList)

    override fun include(project: String, userConfig: Project.() -> Unit) = nestedProjects.include(project, userConfig)

    override fun include(project: String, userConfig: Closure<*>) = nestedProjects.include(project, userConfig)

    override fun include(project: String) = nestedProjects.include(project)

    override val _wiredConfigurePackages: Gradle.ConfigurePackages
        get() = nestedProjects._wiredConfigurePackages

}
