package com.garrilix.common.bean.chat_group

/** The result of taking a red envelope and who else took a share. */
class ChatGroupResultBean {
    var hongbao_id: String? = null
    var hongbao_money: String? = null
    var is_newer_red: Boolean = false
    var group_type: Int? = null
    var xehb_num: String? = null
    var total_money: String? = null
    var list: MutableList<UserRedBean>? = null

    class UserRedBean {
        var nickname: String? = null
        var avatar: String? = null
        var money: String? = null
        var time: String? = null
    }
}
