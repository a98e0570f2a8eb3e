package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction

/**
 * The user left the group of the open chat.
 */
class ExitGroupEvent : BaseEventBusAction()
