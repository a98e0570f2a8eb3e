package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction

/**
 * The open chat's messages were cleared.
 */
class ClearChatRecordEvent : BaseEventBusAction()
