/*
 * Wraps a single failure count, with equality and copy from the data class.
 */
package com.solsavan.entity

data class ResultData(
    val failCount: Int
)
