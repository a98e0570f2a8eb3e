/*
 * Immutable pair of strings whose fields are private yet still count in equals, hashCode and
 * toString.
 */
package com.example.hongbaosdk.entity

data class SendRpBizContent(
        private val amount:String,
        private val order_title:String
)
