/*
 * Empty marker interface with no members.
 */
package dev.beltero.gradle

interface Extension
