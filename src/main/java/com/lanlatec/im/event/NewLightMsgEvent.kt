package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction

/**
 * A light-app notice arrived while its notices are shown.
 */
class NewLightMsgEvent : BaseEventBusAction()
