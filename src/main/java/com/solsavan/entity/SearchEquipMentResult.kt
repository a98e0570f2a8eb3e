/*
 * Carries one equipment search hit; the coordinates are strings, and abroad is the only Int field.
 */
package com.solsavan.entity

data class SearchEquipMentResult(
    var serialNumber: String,
    var productName: String,
    var orgName: String,
    var status: String,
    var latitude: String,
    var longitude: String,
    var offScale: String,
    var lastUpdatedDate: String,
    var address: String,
    var borrow: String,
    var latError: String,
    var abroad: Int
)
