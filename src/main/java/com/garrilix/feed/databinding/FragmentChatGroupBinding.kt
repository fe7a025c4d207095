/*
 * Binds the chat group page and its included money region, payout progress, input bar and load
 * state layouts. Clicks on back, withdraw, payout and send go to whatever Controller setClick last
 * stored, and the load state's retry goes to the stored OnRetryListener; both are read at click
 * time. setViewModel stores the model and calls observeViewModel, and observeLiveData shows the
 * model's money and input content in the included views.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.network.OnRetryListener
import com.garrilix.common.network.Resource
import com.garrilix.common.widget.ChatRefreshLayout
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.feed.viewmodel.ChatGroupViewModel

/** Binding of fragment_chat_group: title, money region, payout progress, message list, input bar and load state. */
class FragmentChatGroupBinding private constructor(root: View) : LiveDataBinding(root) {
    val flStatusBar: FrameLayout = root.findViewById(R.id.flStatusBar)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val refreshLayout: ChatRefreshLayout = root.findViewById(R.id.refreshLayout)
    val rvMessages: RecyclerView = root.findViewById(R.id.rvMessages)
    /**
     * Included layouts are bound from their root views, so callers reach their fields as nested
     * bindings.
     */
    val includeMoneyRegion = ChatGroupIncludeMoneyRegionBinding.bind(root.findViewById(R.id.includeMoneyRegion))
    val includeMoneyWithdrawProgress =
        ChatGroupIncludeMoneyWithdrawProgressBinding.bind(root.findViewById(R.id.includeMoneyWithdrawProgress))
    val includeInputBar = ChatGroupIncludeInputBarBinding.bind(root.findViewById(R.id.includeInputBar))
    private val includeResourceState = LayoutResourceStateBinding.bind(root.findViewById(R.id.includeResourceState))
    private var model: ChatGroupViewModel? = null
    private var controller: ChatGroupFragment.Controller? = null
    private var onRetryListener: OnRetryListener? = null

    init {
        root.findViewById<View>(R.id.tvBack).setOnClickListener { controller?.onBackClick() }
        includeMoneyRegion.tvWithdraw.setOnClickListener { controller?.onWithdrawClick() }
        includeMoneyWithdrawProgress.tvPayout.setOnClickListener { controller?.onLotteryClick() }
        includeInputBar.tvSend.setOnClickListener { controller?.onSendClick(1) }
        // The lambda looks up onRetryListener when run, so a listener set later is used and none
        // means no action.
        includeResourceState.retry = { onRetryListener?.onRetry() }
    }

    fun getViewModel() = model

    /**
     * Stores the model before observeViewModel so observeLiveData can find it.
     */
    fun setViewModel(viewModel: ChatGroupViewModel?) {
        model = viewModel
        observeViewModel()
    }

    fun getClick() = controller

    fun setClick(click: ChatGroupFragment.Controller?) {
        controller = click
    }

    fun getRetryListener() = onRetryListener

    fun setRetryListener(retryListener: OnRetryListener?) {
        onRetryListener = retryListener
    }

    /**
     * The resource lives in the load state binding, so this returns whatever that binding last
     * received.
     */
    fun getResource() = includeResourceState.resource

    fun setResource(resource: Resource<*>?) {
        includeResourceState.resource = resource
    }

    override fun observeLiveData(owner: LifecycleOwner) {
        // Returns without subscribing when no model has been set.
        val viewModel = model ?: return
        // Money is shown with the unit appended, e.g. 3.20 as 3.20元.
        viewModel.userMoney.show(owner) { includeMoneyRegion.tvMoney.text = "${it}元" }
        viewModel.inputContent.show(owner) { includeInputBar.tvInput.text = it }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentChatGroupBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_chat_group, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = FragmentChatGroupBinding(view)
    }
}
