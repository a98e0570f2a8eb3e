/*
 * Immutable value holding a status flag, error code, message and CheckSignDetail.
 */
package com.solsavan.entity

data class CheckSignResult(val status:Boolean, val errorCode:String, val errorMessage:String, val detail:CheckSignDetail)
