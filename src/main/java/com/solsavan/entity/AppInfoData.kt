/*
 * Holds one app entry as an Int id plus eleven read-only strings; data-class equality compares all
 * twelve fields.
 */
package com.solsavan.entity

data class AppInfoData(
    val appName: String,
    val id: Int,
    val relateFunction: String,
    val androidPackage: String,
    val title: String,
    val androidGoto: String,
    val iosAddress: String,
    val androidAddress: String,
    val appCode: String,
    val iosPackage: String,
    val apiKey: String,
    val iosGoto: String
)
