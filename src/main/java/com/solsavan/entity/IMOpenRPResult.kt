package com.solsavan.entity

class IMOpenRPResult(var res: Int, var msg: String?)
