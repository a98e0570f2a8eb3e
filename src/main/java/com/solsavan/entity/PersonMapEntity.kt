/*
 * Mutable data class holding integers p and s alongside two string fields, exception and onLine.
 */
package com.solsavan.entity

data class PersonMapEntity(
    var p: Int,
    var s: Int,//1在线，-1离线
    var exception: String,
    var onLine: String
)
