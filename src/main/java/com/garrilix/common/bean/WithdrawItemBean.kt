package com.garrilix.common.bean

/** One withdraw amount of the withdraw page. */
class WithdrawItemBean {
    var id: String? = null
    var money: Float? = null
    var dayVideo: Int? = null
    var needVideo: String? = null
    var isSelect: Boolean = false
    var is_big: Int? = null
    var tixian: Any? = null

    fun isBig(): Boolean? = is_big?.let { it == 1 }
}
