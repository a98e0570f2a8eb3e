/*
 * Pairs a status flag and an error message with a single ScreenShotResult; all three must be
 * supplied.
 */
package com.selvono.access.entity

data class ScreenShotResultEntity(
    var status: Boolean,
    var errorMsg: String,
    var data: ScreenShotResult
)
