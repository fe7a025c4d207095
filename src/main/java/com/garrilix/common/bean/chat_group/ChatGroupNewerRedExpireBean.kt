package com.garrilix.common.bean.chat_group

/** Whether the newer red envelope has expired. */
class ChatGroupNewerRedExpireBean {
    var is_expire: Boolean? = null
}
