package com.garrilix.common.bean.chat_group

/** Messages that arrive in a chat group. */
class ChatGroupRandomMessageBean {
    var list: MutableList<ChatGroupMessageBean>? = null
}
