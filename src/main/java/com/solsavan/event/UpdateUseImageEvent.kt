package com.solsavan.event

/**
 * The user's picture has changed.
 */
class UpdateUseImageEvent : BaseEventBusAction()
