package com.garrilix.feed.chat_group.bean

/** A text message on the left. */
class MessageLeftTextBean {
    var type: Int = 2
    var msg: String? = null
    var name: String? = null
    var touxiang: String? = null
    var group_type: Int? = null
}
