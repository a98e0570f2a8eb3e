package com.solsavan.entity

/**
 * Pairs a user id with a user name; two instances are equal when both match.
 */
data class ResultUser(
    val userId: String,
    val userName: String
)
