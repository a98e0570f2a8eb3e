package com.solsavan.entity

class MxmReceivedListEntity(var userName: String?, var createTime: Long, var rpAmount: String?)
