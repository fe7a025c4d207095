/*
 * Binds the feed home page: name, balance and customer service views follow the view model's
 * LiveData, and three clickable views forward to the ClickHandler in click. Setting viewModel
 * triggers observeViewModel, and setting resource passes it to the load state layout, whose retry
 * asks the view model to load the user info again.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.network.Resource
import com.garrilix.feed.R
import com.garrilix.feed.ui.fragment.FeedHomeFragment
import com.garrilix.feed.viewmodel.FeedHomeViewModel

/** Binding of fragment_feed_home: the user's name and money, the buttons, the group list and the load state. */
class FragmentFeedHomeBinding private constructor(root: View) : LiveDataBinding(root) {
    val flTranslucent: FrameLayout = root.findViewById(R.id.flTranslucent)
    val gpMain: LinearLayout = root.findViewById(R.id.gpMain)
    val ivHead: ImageView = root.findViewById(R.id.ivHead)
    val rvRedPaper: RecyclerView = root.findViewById(R.id.rvRedPaper)
    val guideView: FrameLayout = root.findViewById(R.id.guideView)
    val floatButton: ImageView = root.findViewById(R.id.floatButton)
    private val tvName: TextView = root.findViewById(R.id.tvName)
    private val tvMoney: TextView = root.findViewById(R.id.tvMoney)
    private val tvKefu: TextView = root.findViewById(R.id.tvKefu)
    private val includeResourceState = LayoutResourceStateBinding.bind(root.findViewById(R.id.includeResourceState))

    var viewModel: FeedHomeViewModel? = null
        set(value) {
            field = value
            // observeLiveData returns early while viewModel is null, so this setter is where
            // subscription starts.
            observeViewModel()
        }
    var click: FeedHomeFragment.ClickHandler? = null
    var resource: Resource<*>? = null
        set(value) {
            field = value
            // Kept here for the getter and pushed to the included load state binding.
            includeResourceState.resource = value
        }

    init {
        // Listeners read click at click time, so a handler set after bind is used and none means
        // no action.
        tvKefu.setOnClickListener { click?.onKefuClick() }
        root.findViewById<View>(R.id.tvWithdraw).setOnClickListener { click?.onWithdrawClick() }
        root.findViewById<View>(R.id.tvSetting).setOnClickListener { click?.onSettingClick() }
        // Reads viewModel at retry time; with none set, retry does nothing.
        includeResourceState.retry = { viewModel?.loadUserInfo() }
    }

    override fun observeLiveData(owner: LifecycleOwner) {
        val model = viewModel ?: return
        model.userName.show(owner) { tvName.text = it }
        // Balance shows with a label prefix and the unit, e.g. 5.00 inside the balance text.
        model.userMoney.show(owner) { tvMoney.text = "余额：${it}元" }
        // Only true shows the customer service view; false or null hides it and frees its space.
        model.kefuEnabled.show(owner) { tvKefu.visibility = if (it == true) View.VISIBLE else View.GONE }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFeedHomeBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_feed_home, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = FragmentFeedHomeBinding(view)
    }
}
