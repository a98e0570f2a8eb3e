package com.selvono.access.entity

/** The height (dp, as text) of the page embedded in the workspace, posted on the EventBus. */
class WebViewHightEvent(val height: String)
