/*
 * Carries two read-only Int values, ECM_XJSP and YZ_FYSP, compared by value.
 */
package com.solsavan.entity

data class ApprovalDetail(val ECM_XJSP:Int, val YZ_FYSP:Int)
