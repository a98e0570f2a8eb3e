package com.solsavan.entity

/// 待办
data class TodoEntity (
     var bubbleNum: Int   /// 数量
    ,var code: String  ///  code
    ,var icon: String  /// icon
    ,var name: String /// 名称
    ,var sort: String /// 排序
    ,var id: Int
    ,var status: String
)
