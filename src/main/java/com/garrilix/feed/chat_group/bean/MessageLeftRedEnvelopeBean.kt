/*
 * Holds a left-side red envelope chat message; type defaults to 1 and every other field stays null
 * until set.
 */
package com.garrilix.feed.chat_group.bean

/** A red envelope on the left. */
class MessageLeftRedEnvelopeBean {
    var type: Int = 1
    var msg: String? = null
    var name: String? = null
    var touxiang: String? = null
    var hongbao_id: String? = null
    var hb_type: Int? = null
    var hb_status: Int? = null
    var ad_status: Int? = null
    var expire: Int? = null
    var group_type: Int? = null
}
