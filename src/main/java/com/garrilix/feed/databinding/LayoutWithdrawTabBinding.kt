package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R

/** Binding of layout_withdraw_tab: the withdraw page's two withdraw type tabs. */
class LayoutWithdrawTabBinding private constructor(root: View) : ViewDataBinding(root) {
    val tvFirstTab: TextView = root.findViewById(R.id.tvFirstTab)
    val tvSecondTab: TextView = root.findViewById(R.id.tvSecondTab)
    val bgFirstTab: View = root.findViewById(R.id.bgFirstTab)
    val bgSecondTab: View = root.findViewById(R.id.bgSecondTab)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutWithdrawTabBinding =
            DataBindingUtil.inflate(inflater, R.layout.layout_withdraw_tab, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = LayoutWithdrawTabBinding(view)
    }
}
