/*
 * Bundles fifteen mutable fields into one data class: nine strings, the two Ints p and s, and four
 * List<String> fields.
 */
package com.solsavan.entity

data class EquipMentEntity(
    var status: String,
    var p: Int,
    var s: Int,
    var filter: String,
    var offscale: String,
    var kw: String,
    var productIds: List<String>,
    var lineTypes: List<String>,
    var errTypes: List<String>,
    var mapTypes: List<String>,
    var erpStatus: String,
    var otherType: String,
    var custType: String,
    var lie: String,
    var hallType: String
)
