/*
 * Carries a status flag, error code and message, plus an ApprovalDetail.
 */
package com.solsavan.entity

data class CheckApprovalResult(
    val status: Boolean,
    val errorCode: String,
    val errorMessage: String,
    val detail: ApprovalDetail
)
