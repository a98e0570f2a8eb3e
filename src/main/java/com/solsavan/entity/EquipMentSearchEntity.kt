/*
 * Holds a set of search criteria as one mutable record: keyword, filter strings, a
 * latitude/longitude pair and several lists of type codes, with every value non-null.
 */
package com.solsavan.entity

/**
 * Every constructor argument is required because none has a default, and the generated equals,
 * hashCode and copy compare or copy all properties, including the lists.
 */
data class EquipMentSearchEntity(
    var status: String,
    var p: Int,
    var s: Int,
    var filter: String,
    var offscale: String,
    var kw: String,
    var lat: Double,
    var lng: Double,
    var lineType: String,
    var errType: String,
    var erpStatus: String,
    var productIds: MutableList<String>,
    var lineTypes: MutableList<String>,
    var errTypes: MutableList<String>,
    var mapTypes: MutableList<String>,
    var orgId: String,
    var person: String,
    var erpType: String,
    var lieType: String,
    var otherType: String,
    var custType: String,
    var lie: String,
    var robotType: String,
    var hallType: String
)
