/*
 * Person search query with paging; every field is required and non-null.
 */
package com.solsavan.entity

data class SearchPersionEntity(
    var userName:String,                   // 人员ID
    var p:Int,                             // 当前页
    var s:Int                              // 每页条数
)
