/*
 * Immutable record of nine non-null strings, account fields plus ap-prefixed fields, compared by
 * value in equals.
 */
package com.example.hongbaosdk.entity

data class UserInfo(
        val userId: String,
        val loginName: String,
        val userName: String,
        val appKey: String,
        val apUserId: String,
        val apAuthCode: String,
        val apOpenId: String,
        val apNickName: String,
        val apAvatar: String
)
