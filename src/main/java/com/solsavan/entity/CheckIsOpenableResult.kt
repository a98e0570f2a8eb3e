/*
 * Result value where only amount may be null; every other field is required.
 */
package com.solsavan.entity

data class CheckIsOpenableResult(
    val isAuth: Int,
    val amount: Float?,
    val isValid: Int,
    val restAmount: Float,
    val receiveStatus: Int,
    val message: String,
    val describe: String
)
