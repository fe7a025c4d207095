package com.garrilix.common.bean.chat_group

/** The next red envelope of a group, or finish when they ran out. */
class ChatGroupGetNextRedBean {
    var finish: Boolean? = null
    var list: MutableList<ChatGroupMessageBean>? = null
}
