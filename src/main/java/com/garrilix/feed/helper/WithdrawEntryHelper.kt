package com.garrilix.feed.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garrilix.common.event.WithdrawUpdateEvent
import com.garrilix.common.network.RefreshCallback
import com.garrilix.feed.ui.fragment.FeedWithdrawFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.GsonUtil
import unnamed.SpUtil

/** Opens the withdraw page and tells the screen that opened it, once, when the page has closed. */
class WithdrawEntryHelper private constructor() {
    private var onClosed: (() -> Unit)? = null

    fun enter(activity: FragmentActivity?, refreshCallback: RefreshCallback?, money: Double, totalNum: Int, lqNum: Int, type: Int, name: String?) {
        SpUtil.putString("group_info", GsonUtil.toJson(mapOf("type" to type, "name" to name)))
        show(activity) { refreshCallback?.onUserInfoRefresh() }
    }

    fun start(activity: FragmentActivity?, fragment: Fragment?, money: Double, totalNum: Int, lqNum: Int, onBackFromResult: () -> Unit) =
        show(activity, onBackFromResult)

    private fun show(activity: FragmentActivity?, closed: () -> Unit) {
        val page = FeedWithdrawFragment.getInstance()
        if (activity == null || page.isAdded) return
        onClosed = closed
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        page.showDialog(activity.supportFragmentManager)
        activity.supportFragmentManager.executePendingTransactions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWithdrawUpdateEvent(event: WithdrawUpdateEvent) {
        if (FeedWithdrawFragment.getInstance().dialog?.isShowing == true) return
        EventBus.getDefault().unregister(this)
        onClosed?.also { onClosed = null }?.invoke()
    }

    companion object {
        private val instance = WithdrawEntryHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
