/*
 * Binds the payout progress strip, exposing the progress bar, its text and the payout view;
 * FragmentChatGroupBinding hooks the payout view to the controller's lottery click.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R

/** Binding of chat_group_include_money_withdraw_progress: the payout video progress and the payout button. */
class ChatGroupIncludeMoneyWithdrawProgressBinding private constructor(root: View) : ViewDataBinding(root) {
    /**
     * Nothing here sets progress or text, so both keep the layout's defaults until a caller writes
     * them.
     */
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val tvProgress: TextView = root.findViewById(R.id.tvProgress)
    val tvPayout: TextView = root.findViewById(R.id.tvPayout)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatGroupIncludeMoneyWithdrawProgressBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_group_include_money_withdraw_progress, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ChatGroupIncludeMoneyWithdrawProgressBinding(view)
    }
}
