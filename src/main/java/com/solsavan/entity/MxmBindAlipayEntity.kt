package com.solsavan.entity

/** Binds the user's Alipay account: the authorisation code that Alipay gave, and the app's key. */
class MxmBindAlipayEntity(var apAuthCode: String? = null, var appKey: String? = null)
