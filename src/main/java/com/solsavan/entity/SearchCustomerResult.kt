/*
 * Carries one customer search hit, and all eight fields are mutable strings.
 */
package com.solsavan.entity

data class SearchCustomerResult(
    var address: String,
    var ownerStaffName: String,
    var name: String,
    var latitude: String,
    var longitude: String,
    var status: String,
    var ownerStaffMobile: String,
    var needs: String
)
