/*
 * Pairs a status flag and error message with a FileResult payload.
 */
package com.selvono.access.entity

data class ChoiceFileResultEntity(var status:Boolean, var errorMsg:String, var data:FileResult)
