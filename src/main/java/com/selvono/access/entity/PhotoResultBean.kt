/*
 * Pairs a status flag and error message with a SelectPhotoResult payload.
 */
package com.selvono.access.entity

data class PhotoResultBean(var status: Boolean,var errorMsg:String,var data:SelectPhotoResult)
