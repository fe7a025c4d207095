package com.garrilix.feed.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.bean.WithdrawItemBean
import com.garrilix.feed.R

/** Withdraw amounts grid: the amount, with the selected one marked. */
class FeedWithdrawItemAdapter : BaseQuickAdapter<WithdrawItemBean, BaseViewHolder>(R.layout.feed_withdraw_item) {
    override fun convert(holder: BaseViewHolder, item: WithdrawItemBean) {
        holder.setText(R.id.tvFeedWithdrawAmount, holder.itemView.context.getString(R.string.feed_withdraw_amount, "${item.money ?: 0f}"))
        holder.itemView.isSelected = item.isSelect
    }
}
