package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction

/**
 * A message stored by the engine for a sender outside the chat screen (a forward or a share): its local id.
 */
data class RouterMsgEvent(val localMsgId: String) : BaseEventBusAction()
