package com.solsavan.entity

/** One receiver of a red packet: rpTime when taken (ms, "0" not yet), luckFlag 1 the luckiest. */
class MxmRedDetailsListEntity(var userId: String?, var userName: String?, var rpTime: String?, var rpAmount: String?,
                              var luckFlag: Int)
