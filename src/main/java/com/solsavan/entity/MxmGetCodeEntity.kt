/*
 * Data class carrying one mutable, non-nullable phone number string.
 */
package com.solsavan.entity

data class MxmGetCodeEntity(
    var phone: String
)
