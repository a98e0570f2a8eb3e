/*
 * Holds a success flag, an error message and a list of SelectPhotoResult items; every field is
 * required and can be reassigned.
 */
package com.selvono.access.entity

data class PhotoResultEntity(
    var status: Boolean,
    var errorMsg: String,
    var data: ArrayList<SelectPhotoResult>
)
