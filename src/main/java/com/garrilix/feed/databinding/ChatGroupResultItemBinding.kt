/*
 * Binds one row of the take result list; assigning item fills name, time, money and a
 * circle-cropped avatar.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.feed.R

/** Binding of chat_group_result_item: one user's take of the red envelope (avatar, name, time, money). */
class ChatGroupResultItemBinding private constructor(root: View) : ViewDataBinding(root) {
    private val ivAvatar: ImageView = root.findViewById(R.id.ivAvatar)
    private val tvName: TextView = root.findViewById(R.id.tvName)
    private val tvTime: TextView = root.findViewById(R.id.tvTime)
    private val tvMoney: TextView = root.findViewById(R.id.tvMoney)

    var item: ChatGroupResultBean.UserRedBean? = null
        set(value) {
            field = value
            tvName.text = value?.nickname
            tvTime.text = value?.time
            // The unit is appended only when money is present; a null money clears the text rather
            // than showing the unit alone.
            tvMoney.text = value?.money?.let { "${it}元" }
            // Each assignment starts a new load into the same view, which replaces any earlier
            // request for it, so a recycled row does not keep an old avatar.
            Glide.with(ivAvatar).load(value?.avatar).circleCrop().into(ivAvatar)
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatGroupResultItemBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_group_result_item, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ChatGroupResultItemBinding(view)
    }
}
