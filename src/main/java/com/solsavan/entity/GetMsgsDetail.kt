/*
 * Pairs a clientMaxMsgId string with a list of GetMsgsEntity items.
 */
package com.solsavan.entity

data class GetMsgsDetail (
    val clientMaxMsgId: String,
    val data: List<GetMsgsEntity>
)
