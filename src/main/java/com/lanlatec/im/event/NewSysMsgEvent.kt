package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction

/**
 * System messages or light-app notices changed: their lists reload.
 */
class NewSysMsgEvent : BaseEventBusAction()
