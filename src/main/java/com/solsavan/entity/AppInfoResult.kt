/*
 * Wraps a list of AppInfoData entries with a String code and a Boolean msg.
 */
package com.solsavan.entity

data class AppInfoResult(
    val code: String,
    val msg: Boolean,
    val data: List<AppInfoData>
)
