/*
 * Immutable record of sign strings and an order number; the private requestNo still counts in
 * equals.
 */
package com.example.hongbaosdk.entity

data class SendRpResult(
        val signStr:String,
        val sign:String,
        val orderNo:String,
        private val requestNo:String
)
