/*
 * Binds the withdraw tip dialog: setting amount or count rewrites its label, and the continue view
 * forwards clicks to handler.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupMoneyWithdrawTipDialog

/** Binding of chat_group_dialog_money_withdraw_tip: videos still to watch, payout chances left, continue button. */
class ChatGroupDialogMoneyWithdrawTipBinding private constructor(root: View) : ViewDataBinding(root) {
    private val tvAmount: TextView = root.findViewById(R.id.tvAmount)
    private val tvCount: TextView = root.findViewById(R.id.tvCount)

    var handler: ChatGroupMoneyWithdrawTipDialog.ContinueClickHandler? = null
    var amount: Int? = null
        set(value) {
            field = value
            // A null amount shows as 0 in the label while the stored field keeps null; for example
            // amount 3 puts 3 into the videos-left text.
            tvAmount.text = "再看${value ?: 0}个视频即可现金打款"
        }
    var count: Int? = null
        set(value) {
            field = value
            // Same rule for count: null shows as 0, the field keeps null.
            tvCount.text = "今日剩余${value ?: 0}次打款机会"
        }

    init {
        // handler is read at click time, so one set after construction still gets clicks; with
        // none set a click does nothing.
        root.findViewById<View>(R.id.tvContinue).setOnClickListener { handler?.onContinueClick() }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatGroupDialogMoneyWithdrawTipBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_group_dialog_money_withdraw_tip, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ChatGroupDialogMoneyWithdrawTipBinding(view)
    }
}
