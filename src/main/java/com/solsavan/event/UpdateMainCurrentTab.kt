package com.solsavan.event

/**
 * The home screen shows the tab of this index.
 */
class UpdateMainCurrentTab(val tabIndex: Int) : BaseEventBusAction()
