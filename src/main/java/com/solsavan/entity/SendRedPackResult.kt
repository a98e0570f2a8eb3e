/*
 * Immutable outcome: result code, message, signing string, signature and order identifiers.
 */
package com.solsavan.entity

data class SendRedPackResult(
    val res: Int,
    val msg: String,
    val data: String,
    val signStr: String,
    val sign: String,
    val orderNo: String,
    val requestNo: String,
    val rpId: String
)
