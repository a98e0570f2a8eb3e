/*
 * Event-bus action that wraps a single IMMessage for subscribers to handle.
 */
package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction
import com.lanlatec.im.db.datatable.IMMessage

data class TranspondToCurrentEvent(val message: IMMessage) : BaseEventBusAction()
