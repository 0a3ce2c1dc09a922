/*
 * Declares a mutable log property of any logger type, for implementers to expose.
 */
package dev.beltero.api

interface Logging<T> {

    var log: T
}
