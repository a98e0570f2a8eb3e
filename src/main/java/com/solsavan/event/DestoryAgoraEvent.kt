package com.solsavan.event

/**
 * Closes the running call's screen.
 */
class DestoryAgoraEvent : BaseEventBusAction()
