/*
 * Pairs a status flag and error message with a DateResult payload.
 */
package com.selvono.access.entity

data class DateResultEntity(var status:Boolean,var errorMsg:String,var data:DateResult)
