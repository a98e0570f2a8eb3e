package com.solsavan.event

/**
 * The chat list scrolls to its next unread chat.
 */
class IMGoUnReadIndexEvent : BaseEventBusAction()
