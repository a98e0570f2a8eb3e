/*
 * Immutable value pairing code and message strings with a ResultData payload.
 */
package com.solsavan.entity

data class CollectionsResult(val code:String,val msg:String,val data: ResultData)
