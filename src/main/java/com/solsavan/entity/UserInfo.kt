package com.solsavan.entity

/**
 * All fields are non-null Strings, and the first-year values are text, not numbers.
 */
data class UserInfo (
       val apUserId: String    /// 用户id
      ,val apNickName: String  /// 昵称
      ,val apAvatar: String    /// 头像
      ,val firstYearOfReceiving: String  /// 初次年份  收
      ,val firstYearOfSending: String    /// 初次年份   发
)
