package com.solsavan.entity

/** nonDisturbKey names the chat or light app of a per-chat setting (none for the global ones). */
class ChangeDisturbStateParam(var nonDisturbType: Int = 0, var nonDisturbStatus: Boolean = false,
                              var nonDisturbVoice: Boolean = false, var nonDisturbVibrate: Boolean = false,
                              var nonDisturbKey: String? = null)
