/*
 * Mutable result holder for status, error code and message, a count, and a GetDataList payload; as
 * a data class, equality compares all five fields.
 */
package com.solsavan.entity

data  class GetCollectionResult(
        var errorCode: Int,
        var count : Int,
        var status : Boolean,
        var errorMessage : String?,
        var data: GetDataList
)
