package com.solsavan.entity

/**
 * A message as the IM service keeps it: a light app's notice (the func fields), or a chat message
 * (content, its type, the sender, the receivers, the virtual id that the service gave it, the ids that
 * a group message mentions, rids).
 */
class GetMsgsEntity(var msgContent: MsgContent, var param: Param) {
    class MsgContent(var funcKey: String?, var funcIcon: String?, var msgContent: String?, var url: String?,
                     var msgIcon: String?, var msgTitle: String?, var funcName: String?, var type: String?,
                     var msgType: String?, var content: String? = null, var senderName: String? = null,
                     var chatType: String? = null, var callInfo: CallInfo? = null,
                     var recallContentType: String? = null, var rids: String? = null)
    class Param(var sendTime: String?, var virtualMsgId: String? = null, var msgId: String? = null,
                var sender: String? = null, var senderName: String? = null, var receiverIds: List<String>? = null,
                var chatType: String? = null, var type: String? = null, var groupName: String? = null)
}
