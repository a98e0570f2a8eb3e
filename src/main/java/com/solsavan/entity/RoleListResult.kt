package com.solsavan.entity

/**
 * Carries a list of user-to-role entries.
 */
data class RoleListResult(
    val userRoles: List<RoleItemList>
)
