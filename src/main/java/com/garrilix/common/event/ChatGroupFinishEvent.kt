package com.garrilix.common.event

/** A reward video's result for the chat group page that asked for it. */
class ChatGroupFinishEvent(var pageHashCode: Int, var type: Int, var adResultType: Int, var extra: String?)
