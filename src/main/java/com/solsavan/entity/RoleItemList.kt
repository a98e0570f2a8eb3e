package com.solsavan.entity

/**
 * Links one user id to one role id and role name.
 */
data class RoleItemList(
    val userId: String,
    val roleId: String,
    val roleName: String
)
