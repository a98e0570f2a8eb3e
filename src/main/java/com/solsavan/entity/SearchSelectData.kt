/*
 * One search option pairing a key with its name; both are required.
 */
package com.solsavan.entity

data class SearchSelectData(
    var skey: String,       // 搜索key
    var name: String        // 搜索名称
)
