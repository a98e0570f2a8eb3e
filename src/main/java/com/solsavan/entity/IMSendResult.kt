package com.solsavan.entity

class IMSendResult(var code: String?, var msg: String?, var data: Data?) {
    /** unReadCount: the receivers, none of whom has read it yet. */
    class Data(var virtualMsgId: String?, var unReadCount: Int = 0)
}
