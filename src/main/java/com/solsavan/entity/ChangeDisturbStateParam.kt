package com.solsavan.entity

class ChangeDisturbStateParam(var nonDisturbType: Int = 0, var nonDisturbStatus: Boolean = false,
                              var nonDisturbVoice: Boolean = false, var nonDisturbVibrate: Boolean = false)
