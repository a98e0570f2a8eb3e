/*
 * One person search hit; coordinates arrive as Strings and need parsing before any numeric use.
 */
package com.solsavan.entity

data class SearchPersionResult(
    var  address:String,                   // 最近位置
    var userName:String,                   // 人员ID
    var orgName:String,                    // 组织名称
    var latitude:String,                   // 最后一次纬度
    var longitude:String                   // 最后一次经度
)
