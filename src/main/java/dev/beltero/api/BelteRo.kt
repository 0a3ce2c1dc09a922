/*
 * Lets an object reach its parent's trait fields by type through reflection. wire stores the
 * parent, and with walks the parent's class and its superclasses, returning the first declared
 * field whose type fits the requested class.
 */
package dev.beltero.api

import kotlin.reflect.KClass

class BelteRo : Wired {

    /**
     * This is lateinit, so any with call made before wire throws.
     */
    override lateinit var parent: Wired

    override fun <T : Trait> with(cls: KClass<T>): T = with(cls.java)

    override fun <T : Trait> with(cls: KClass<T>, trait: T.() -> Unit) = with(cls.java, trait)

    // The parent's field of that type
    override fun <T : Trait> with(cls: Class<T>): T = generateSequence<Class<*>>(parent.javaClass) { it.superclass }
        .flatMap { it.declaredFields.asSequence() }
        .first { cls.isAssignableFrom(it.type) }
        .let { it.isAccessible = true; cls.cast(it.get(parent)) }

    /**
     * Throws NoSuchElementException when no field on the parent fits the type.
     */
    override fun <T : Trait> with(cls: Class<T>, trait: T.() -> Unit) = with(cls).trait()

    override fun wire(parent: Wired) {
        this.parent = parent
    }
}
