/*
 * Holds one chat session's summary as an immutable value compared field by field.
 */
package com.solsavan.entity

data class ChatEntity(
    val disturbFlag: Boolean,
    val id: Integer,
    val importantReminder: String,
    val lastMsgContent: String,
    val lastMsgId: String,
    val lastMsgTime: Long,
    val sessionId: String,
    val sessionName: String,
    val topTime: Long,
    val type: String,
    val sessionIcon: String,
    val unreadNum: Integer
)
