/*
 * Marker type that bounds what Wired.with can look up on a parent.
 */
package dev.beltero.api

interface Trait
