package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction

/**
 * A change of the chat sessionId (a group's id, or the other user's): code 1000 members added, 1001 members
 * changed, 1002 removed from the group, 1003 renamed, 1004 dissolved, 1006 its messages changed, 1007 reload.
 */
data class IMChatEvent(val code: Int, val sessionId: String) : BaseEventBusAction()
