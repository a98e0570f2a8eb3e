package com.solsavan.entity

class ChatSetResult(var code: String?, var msg: String?)
