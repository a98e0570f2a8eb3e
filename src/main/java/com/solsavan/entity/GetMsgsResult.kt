/*
 * Wraps code and msg strings around a GetMsgsDetail payload that may be null.
 */
package com.solsavan.entity

data class GetMsgsResult(
    val code: String,
    val msg  : String,
    val data : GetMsgsDetail?
)
