/*
 * Wraps one image path string, which stays empty unless a path is passed.
 */
package com.selvono.access.entity

data class ScreenShotResult(
    var imgPath: String = ""
)
