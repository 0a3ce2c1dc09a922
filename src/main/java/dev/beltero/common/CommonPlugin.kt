/*
 * Gradle plugin that registers a "common" extension on a settings object or on a project. Any
 * other target gets nothing.
 */
package dev.beltero.common

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.initialization.Settings
import org.gradle.api.plugins.ExtensionAware

class CommonPlugin : Plugin<Any> {

    override fun apply(target: Any) {
        when (target) {
            // Gradle 4.4's Settings API is not ExtensionAware, its object is
            is Settings -> (target as ExtensionAware).extensions.create("common", CommonSettings::class.java, target)
            is Project -> target.extensions.create("common", CommonProject::class.java, target)
        }
    }
}
