package com.garrilix.common.bean.chat_group

/** One chat message: 1 red envelope, 2 left text, 3 right text, 4 ad. */
class ChatGroupMessageBean {
    var type: Int = 0
    var hb_status: Int? = null
    var group_type: Int? = null
    var hongbao_id: String? = null
    var hb_type: Int? = null
    var ad_status: Int? = null
    var expire: Int? = null
    var msg: String? = null
    var name: String? = null
    var touxiang: String? = null
    var hongbao_money: String? = null
}
