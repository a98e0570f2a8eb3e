/*
 * Send params inside MsgRequestEntity: receiverIds, chatType, type, sender and senderName.
 */
package com.solsavan.entity

class RequestMessageParams(var receiverIds: List<String>? = null, var chatType: String? = null, var type: String? = null,
                           var sender: String? = null, var senderName: String? = null)
