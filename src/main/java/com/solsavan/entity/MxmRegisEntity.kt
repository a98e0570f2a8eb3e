/*
 * Wraps a single read-only, non-null user name string in a data class.
 */
package com.solsavan.entity

data class MxmRegisEntity(
    val userName: String
)
