package com.solsavan.entity

/**
 * Describes a group by numeric id, name and type, together with its users.
 */
data class ResultGroup(
    val groupId:Long,
    val groupName: String,
    val type: String,
    val userList: List<ResultUser>
)
