/*
 * Immutable holder for status, string error code and message, and an ArrayList of
 * HolidaySkinDetail items.
 */
package com.solsavan.entity

data class GetHolidaySkinResult(
    val status: Boolean,
    val errorCode: String,
    val errorMessage: String,
    val list: ArrayList<HolidaySkinDetail>
)
