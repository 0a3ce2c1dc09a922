/*
 * Exposes a Gradle logger, named after this class, through the Logging interface.
 */
package dev.beltero.gradle

import dev.beltero.api.Logging
import org.gradle.api.logging.Logger

class GradleConsole : Logging<Logger> {

    override var log: Logger = org.gradle.api.logging.Logging.getLogger(GradleConsole::class.java)
}
