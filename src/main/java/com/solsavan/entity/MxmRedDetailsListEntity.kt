package com.solsavan.entity

class MxmRedDetailsListEntity(var userId: String?, var userName: String?, var amount: String?, var receiveTime: Long)
