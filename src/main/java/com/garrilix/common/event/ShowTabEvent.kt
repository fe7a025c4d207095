package com.garrilix.common.event

/** Asks the main screen to show a tab. */
class ShowTabEvent(var tab: Int)
