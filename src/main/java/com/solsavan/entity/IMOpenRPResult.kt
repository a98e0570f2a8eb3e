package com.solsavan.entity

/** The answer of opening a red packet: res 0 refused (msg); data.status as RedPacketInfo's statuses. */
class IMOpenRPResult(var res: Int, var msg: String, var data: Detail) {
    class Detail(var status: String?)
}
