package com.solsavan.event

/**
 * Opens the trajectory map.
 */
class StartEvent : BaseEventBusAction()
