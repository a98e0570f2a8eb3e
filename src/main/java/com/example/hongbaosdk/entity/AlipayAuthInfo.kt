/*
 * Immutable pair of strings, sign and signStr, compared and copied by value.
 */
package com.example.hongbaosdk.entity

data class AlipayAuthInfo(
        val sign:String,
        val signStr:String
)
