/*
 * Signature data plus order number; requestNo stays private to the class.
 */
package com.solsavan.entity

data class SendRpResult(
    val signStr: String,
    val sign: String,
    val orderNo: String,
    private val requestNo: String
)
