package com.solsavan.entity

/** The answer to a chat's setting (pin, read, delete): when the server changed it (ms). */
class ChatSetResult(var code: String?, var msg: String?, @JvmField var lastUpdateTime: Long = 0)
