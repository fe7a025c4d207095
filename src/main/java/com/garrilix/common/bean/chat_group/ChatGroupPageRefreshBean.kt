/*
 * ew_tx_task starts as an empty EwTxTask rather than null, unlike hb_tx_task. EwTxTask's four
 * fields share names with ChatGroupPageBean's.
 */
package com.garrilix.common.bean.chat_group

/** The chat group's balance and payout progress. */
class ChatGroupPageRefreshBean {
    var user_money: String? = null
    var ew_tx_task: EwTxTask? = EwTxTask()
    var hb_tx_task: ChatGroupPageBean.HbTxTask? = null

    class EwTxTask {
        var sy_dk_num: Int? = null
        var user_video_num: Int? = null
        var video_num: Int? = null
        var has_de_tx: Int? = null
    }
}
