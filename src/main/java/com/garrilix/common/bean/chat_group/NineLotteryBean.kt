package com.garrilix.common.bean.chat_group

/** The lottery's prize labels and the chances left. */
class NineLotteryBean {
    var list: MutableList<String>? = null
    var chance: Int? = null
}
