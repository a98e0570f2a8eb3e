package com.lanlatec.im.event

import com.solsavan.event.BaseEventBusAction
import com.lanlatec.im.db.datatable.IMMessage

/**
 * description：转发到当前首页成功后通知
 */

data class TranspondToCurrentSuccessEvent(val old: IMMessage, val new: IMMessage) : BaseEventBusAction()
