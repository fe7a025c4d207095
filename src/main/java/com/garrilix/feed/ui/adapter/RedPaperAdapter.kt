package com.garrilix.feed.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.bean.DDHLMainModel
import com.garrilix.feed.R

/** Home list of red-paper groups: name, people, description, and whether the group was opened. */
class RedPaperAdapter : BaseQuickAdapter<DDHLMainModel.Result.MyList, BaseViewHolder>(R.layout.red_paper_item) {
    override fun convert(holder: BaseViewHolder, item: DDHLMainModel.Result.MyList) {
        val context = holder.itemView.context
        holder.setText(R.id.tvRedPaperName, item.name)
        holder.setText(R.id.tvRedPaperPeople, context.getString(R.string.red_paper_people, item.people_num ?: 0))
        holder.setText(R.id.tvRedPaperDesc, item.desc ?: "")
        holder.setText(R.id.tvRedPaperEnter, context.getString(if (item.isClick) R.string.red_paper_entered else R.string.red_paper_enter))
        holder.getView<View>(R.id.tvRedPaperEnter).isSelected = item.isClick
    }
}
