/*
 * Body of the send message request: the params and the message content.
 */
package com.solsavan.entity

class MsgRequestEntity(var param: RequestMessageParams? = null, var msgContent: RequestMessageEntity? = null)
