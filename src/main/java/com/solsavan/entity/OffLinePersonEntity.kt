/*
 * Bundles a user name and status string with two integer fields, all mutable and non-null.
 */
package com.solsavan.entity

data class OffLinePersonEntity(
    var p: Int,
    var s: Int,
    var userName: String,
    var status: String
)
