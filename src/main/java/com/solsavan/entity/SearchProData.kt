/*
 * Pairs a product id with its name; neither field may be null.
 */
package com.solsavan.entity

data class SearchProData(
    var id: String,                 // 产品id
    var prodctName: String          // 产品名称
)
