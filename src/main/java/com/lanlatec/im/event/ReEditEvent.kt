/*
 * Event-bus action that carries a single string key to its subscribers.
 */
package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction

data class ReEditEvent(val reEditKey: String) : BaseEventBusAction()
