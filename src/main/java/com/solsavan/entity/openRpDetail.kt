/*
 * Immutable data class wrapping a single string, info, with value-based equality.
 */
package com.solsavan.entity

data class openRpDetail (
 val info: String
)
