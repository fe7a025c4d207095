package com.garrilix.common.bean.chat_group

/** A lottery draw: the prize index and its money. */
class NineLotteryResultBean {
    var index: Int? = null
    var money: String? = null
}
