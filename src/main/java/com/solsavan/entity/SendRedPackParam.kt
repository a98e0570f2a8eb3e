/*
 * Holds red packet send inputs; user, group and receiver list may be null.
 */
package com.solsavan.entity

data class SendRedPackParam(
    val rpType: String,
    val rpUserId: String?,
    val rpGroupId: Long?,
    val rpAmount: Float,
    val rpCount: Int,
    val orderTitle: String,
    val appKey: String,
    val rpReceiverIds: List<RedPacketInfoReceiverUser>?
)
