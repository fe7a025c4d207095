/*
 * Every field is nullable and starts null, so anything absent from a page reads as null; the
 * counters are Ints and user_money is text. HbTxTask is nested here and reused by
 * ChatGroupPageRefreshBean.
 */
package com.garrilix.common.bean.chat_group

/** A chat group page: counters, settings and its messages. */
class ChatGroupPageBean {
    var people_num: Int? = null
    var user_money: String? = null
    var sy_dk_num: Int? = null
    var user_video_num: Int? = null
    var video_num: Int? = null
    var has_de_tx: Int? = null
    var hb_tx_task: HbTxTask? = null
    var pageActionType: Int? = null
    var list: MutableList<ChatGroupMessageBean>? = null
    var pullMoreAddPosition: Int? = null
    var finish: Boolean? = null
    var appear_ad_msg_num: Int? = null
    var static_oper_time: Int? = null
    var ad_msg_rate: Int? = null
    var cpad_switch_mrscjrhbqym: Int? = null
    var cpad_switch_reward_run_view: Int? = null

    class HbTxTask {
        var total_num: Int? = null
        var lq_num: Int? = null
    }
}
