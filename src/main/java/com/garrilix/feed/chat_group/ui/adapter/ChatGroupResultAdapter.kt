/*
 * Shows each user entry of a result bean in a data-binding list row by handing the item to the
 * generated binding and applying it at once.
 */
package com.garrilix.feed.chat_group.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.feed.R
import com.garrilix.feed.databinding.ChatGroupResultItemBinding

/**
 * describe: 红包结果adapter
 */
class ChatGroupResultAdapter : BaseQuickAdapter<ChatGroupResultBean.UserRedBean, BaseDataBindingHolder<ChatGroupResultItemBinding>>(
    R.layout.chat_group_result_item
) {
    override fun convert(holder: BaseDataBindingHolder<ChatGroupResultItemBinding>, item: ChatGroupResultBean.UserRedBean) {
        holder.binding?.let {
            it.item = item
            // Applies the binding now, so a recycled row does not keep the previous item's values.
            it.executePendingBindings()
        }
    }
}
