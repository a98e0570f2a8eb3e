package com.solsavan.event

/**
 * The chat tab's unread count has changed (type: what changed it).
 */
class UpdateChatTabMsgCount(val type: Int, val count: Int) : BaseEventBusAction()
