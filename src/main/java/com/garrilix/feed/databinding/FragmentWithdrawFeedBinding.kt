/*
 * Binds the withdraw page with its tab and red result includes, and forwards six clicks (close,
 * detail, rule, withdraw and the two tabs) to the ClickHandler stored through setClick.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.feed.R
import com.garrilix.feed.ui.fragment.FeedWithdrawFragment

/** Binding of fragment_withdraw_feed: money, tabs, amounts grid, withdraw button, detail/rule links, red packet overlay. */
class FragmentWithdrawFeedBinding private constructor(root: View) : ViewDataBinding(root) {
    val tvMoney: TextView = root.findViewById(R.id.tvMoney)
    val tvWithdraw: TextView = root.findViewById(R.id.tvWithdraw)
    val tvDetail: TextView = root.findViewById(R.id.tvDetail)
    val tvRule: TextView = root.findViewById(R.id.tvRule)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)
    /**
     * Included layouts get their own bindings so the tab views can take listeners here.
     */
    val layoutTab = LayoutWithdrawTabBinding.bind(root.findViewById(R.id.layoutTab))
    val layoutRedResult = LayoutWithdrawRedResultBinding.bind(root.findViewById(R.id.layoutRedResult))
    private var handler: FeedWithdrawFragment.ClickHandler? = null

    /**
     * Each listener reads handler when clicked, so setClick may come any time after bind; before
     * that, clicks are ignored.
     */
    init {
        root.findViewById<View>(R.id.ivClose).setOnClickListener { handler?.onCloseClick() }
        tvDetail.setOnClickListener { handler?.onDetailClick() }
        tvRule.setOnClickListener { handler?.onRuleClick() }
        tvWithdraw.setOnClickListener { handler?.onWithdrawClick() }
        layoutTab.tvFirstTab.setOnClickListener { handler?.onSelectFirstTab() }
        layoutTab.tvSecondTab.setOnClickListener { handler?.onSelectSecondTab() }
    }

    fun getClick() = handler

    fun setClick(click: FeedWithdrawFragment.ClickHandler?) {
        handler = click
    }

    companion object {
        /**
         * inflate goes through DataBindingUtil with this layout; bind builds the binding on an
         * already inflated root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentWithdrawFeedBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_withdraw_feed, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = FragmentWithdrawFeedBinding(view)
    }
}
