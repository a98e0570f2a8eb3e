/*
 * Mutable result; error code and message may be null, isStatus cannot.
 */
package com.solsavan.entity

data class DeleteCollectResult(var  errorCode:String?,var errorMessage:String?,var isStatus:Boolean)
