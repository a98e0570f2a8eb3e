/*
 * Pairs a fixed numeric rpId with mutable, nullable send and receive statuses.
 */
package com.solsavan.entity

data class SendRpStatusResult(
    val rpId: Long,
    var rpSendStatus: String?,
    var rpReceiveStatus: String?
)
