package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction

/**
 * A WeChat-bridged chat changed: the WeChat chat list reloads.
 */
class NewWeChatMsgEvent : BaseEventBusAction()
