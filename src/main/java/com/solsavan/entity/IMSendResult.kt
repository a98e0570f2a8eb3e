package com.solsavan.entity

class IMSendResult(var code: String?, var msg: String?, var data: Data?) {
    class Data(var virtualMsgId: String?)
}
