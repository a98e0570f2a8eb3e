package com.solsavan.event

/**
 * Base of the EventBus events.
 */
open class BaseEventBusAction
