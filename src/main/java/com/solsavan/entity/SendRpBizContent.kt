package com.solsavan.entity

/**
 * 支付请求体
 */
data class SendRpBizContent(
    private val amount: String,
    private val order_title: String
)
