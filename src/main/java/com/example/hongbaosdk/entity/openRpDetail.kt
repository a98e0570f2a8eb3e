package com.example.hongbaosdk.entity

/**
 * Type argument of the request object built in BaseHBDialog.openRp.
 */
data class openRpDetail(
    val info: String
)
