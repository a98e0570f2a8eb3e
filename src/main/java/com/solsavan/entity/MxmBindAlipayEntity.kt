package com.solsavan.entity

class MxmBindAlipayEntity(var authCode: String? = null)
