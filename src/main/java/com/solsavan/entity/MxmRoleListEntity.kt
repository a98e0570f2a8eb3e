/*
 * Pairs a user id with a role id, both read-only strings compared together by equality.
 */
package com.solsavan.entity

data class MxmRoleListEntity(
    val userId: String,
    val roleId: String
    )
