/*
 * Holds a message's id, sender and text; only the reply content can be changed after construction.
 */
package com.solsavan.entity

data class ReplyInfo(
    val virtualMsgId: String,
    val msgSenderId: String,
    val msgSender: String,
    val msgContent:String,
    var content:String
)
