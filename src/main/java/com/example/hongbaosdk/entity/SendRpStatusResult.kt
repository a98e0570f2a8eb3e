/*
 * Pairs a fixed rpId with two nullable status strings that can be reassigned after creation.
 */
package com.example.hongbaosdk.entity

data class SendRpStatusResult (
        val rpId :Long,
        var rpSendStatus : String?,
        var rpReceiveStatus : String?
)
