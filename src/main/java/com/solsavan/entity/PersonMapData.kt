/*
 * Mutable data class of a user's contact, organisation, time and location details, with latitude
 * and longitude also kept as strings.
 */
package com.solsavan.entity

data class PersonMapData(
    var address: String,
    var orgName: String,
    var phone: String,
    var time: String,
    var userName: String,
    var user_id: String,
    var latitude: String,
    var longitude: String
) {
}
