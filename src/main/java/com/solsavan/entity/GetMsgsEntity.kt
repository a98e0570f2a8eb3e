package com.solsavan.entity

class GetMsgsEntity(var msgContent: MsgContent, var param: Param) {
    class MsgContent(var funcKey: String?, var funcIcon: String?, var msgContent: String?, var url: String?,
                     var msgIcon: String?, var msgTitle: String?, var funcName: String?, var type: String?,
                     var msgType: String?)
    class Param(var sendTime: String?)
}
