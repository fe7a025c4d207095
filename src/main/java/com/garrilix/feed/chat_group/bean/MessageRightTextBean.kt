package com.garrilix.feed.chat_group.bean

/** The user's own text message on the right. */
class MessageRightTextBean {
    var type: Int = 3
    var msg: String? = null
    var name: String? = null
    var touxiang: String? = null
    var group_type: Int? = null
}
