package com.garrilix.feed.chat_group.bean

/** An ad message on the left. */
class MessageLeftADBean {
    var type: Int = 4
    var msg: String? = null
    var name: String? = null
    var touxiang: String? = null
    var ad_status: Int? = null
    var group_type: Int? = null
}
