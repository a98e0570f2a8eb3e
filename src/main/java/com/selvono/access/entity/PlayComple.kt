/*
 * Holds one mutable flag, which is false when the object is built without arguments.
 */
package com.selvono.access.entity

data class PlayComple(
    var isComple: Boolean = false
)
