/*
 * Mutable data class pairing a user_id with two integer fields, p and s.
 */
package com.solsavan.entity

data class PersonHisMapEntity(
    var p: Int,
    var s: Int,//1在线，-1离线,0 呼叫中
    var user_id: String
)
