/*
 * Message content sent inside MsgRequestEntity: rids, content, senderName, callInfo, type and
 * chatType, all optional.
 */
package com.solsavan.entity

class RequestMessageEntity(var rids: String? = null, var content: String? = null, var senderName: String? = null,
                           var callInfo: CallInfo? = null, var type: String? = null, var chatType: String? = null)
