/*
 * Holds a status flag, an error message and a list of UserResult values; no field has a default.
 */
package com.selvono.access.entity

data class SelectUserResultEntity(
    var status: Boolean,
    var errorMsg: String,
    var data: ArrayList<UserResult>
)
