/*
 * Carries ten mutable strings for one person; none are nullable, so absent values must still
 * arrive as strings.
 */
package com.solsavan.entity

data class OffLinePersonData(
    var orgName: String,
    var phone: String,
    var userName: String,
    var warn: String,
    var online: String,
    var id: String,
    var leave: String,
    var late: String,
    var early: String,
    var absenteeism: String
)
