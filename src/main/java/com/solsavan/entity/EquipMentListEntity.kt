/*
 * A mutable data class holds the equipment list criteria: type, status, p, s, keyword, org id and
 * user id.
 */
package com.solsavan.entity

data class EquipMentListEntity(
    var type: String,
    var status: String,
    var p: Int,
    var s: Int,
    var keyWord: String,
    var orgId: String,
    var userId: String
)
