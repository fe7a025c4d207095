package com.garrilix.common.bean

/** The red packet granted after a reward video. */
class RedPacketBean {
    var hongbaoMoney: String? = null
}
