package com.garrilix.common.bean

/** The withdraw page: balance, amounts and links. */
class WithdrawPageBean {
    var money: Float? = null
    var withdrawList: MutableList<WithdrawItemBean>? = null
    var kszq_remain_num: Int? = null
    var yzsm: String? = null
    var txmx_url: String? = null
    var txguizeUrl: String? = null
}
