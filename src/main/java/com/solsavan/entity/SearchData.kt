/*
 * Pairs a skey with a name, and data class equality compares both fields.
 */
package com.solsavan.entity

data class SearchData(
    var skey: String,
    var name: String
)
