/*
 * Binds the chat page's money region, exposing the money text and withdraw view;
 * FragmentChatGroupBinding writes the money and attaches the withdraw listener.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R

/** Binding of chat_group_include_money_region: the chat page's money and withdraw button. */
class ChatGroupIncludeMoneyRegionBinding private constructor(root: View) : ViewDataBinding(root) {
    val tvMoney: TextView = root.findViewById(R.id.tvMoney)
    val tvWithdraw: TextView = root.findViewById(R.id.tvWithdraw)

    companion object {
        // bind serves the included layout inside the chat page; inflate creates the layout on its
        // own.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatGroupIncludeMoneyRegionBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_group_include_money_region, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ChatGroupIncludeMoneyRegionBinding(view)
    }
}
