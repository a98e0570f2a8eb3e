package com.solsavan.entity

/**
 * Names a message by virtual id, with optional receiver and group ids; as a plain class, instances
 * compare by identity.
 */
class RetraceMsgEntity (
    val virtualMsgId: String,
    val receiverId: String?,  //接收id
    val groupId: String?
)
