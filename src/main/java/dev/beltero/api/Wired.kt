/*
 * Contract for finding a wired parent's traits by Kotlin or Java class, optionally running a block
 * on the found trait.
 */
package dev.beltero.api

import kotlin.reflect.KClass

interface Wired {

    var parent: Wired

    fun <T : Trait> with(cls: KClass<T>): T

    fun <T : Trait> with(cls: KClass<T>, trait: T.() -> Unit)

    fun <T : Trait> with(cls: Class<T>): T

    fun <T : Trait> with(cls: Class<T>, trait: T.() -> Unit)

    fun wire(parent: Wired)
}
