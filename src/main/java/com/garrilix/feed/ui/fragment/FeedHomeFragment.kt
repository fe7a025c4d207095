/*
 * Drives a home screen that shows the user's name, balance and avatar along with a list of
 * red-paper entries, all filled from the view model's resultLiveData. On first view it may start a
 * one-time WeChat login. The login's outcome arrives through the callbacks, BindWXEvent or
 * onResume, and the first successful data load also feeds in; both paths meet in showGuideAt.
 * showGuideAt first tries an interstitial ad, then on the first ever entry opens the first list
 * item. Each return from an opened item is counted in prefs and shows an ad dialog at a configured
 * frequency.
 */
package com.garrilix.feed.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garrilix.ad.msdk.presenter.FeedAdPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.common.app.AppStatus
import com.garrilix.common.bean.DDHLMainModel
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.EventPosition
import com.garrilix.common.event.UpdateUserInfoEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.RefreshCallback
import com.garrilix.common.network.Status
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.databinding.FragmentFeedHomeBinding
import com.garrilix.feed.helper.WithdrawEntryHelper
import com.garrilix.feed.ui.adapter.RedPaperAdapter
import com.garrilix.feed.viewmodel.FeedHomeViewModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.init

import me.hgj.jetpackmvvm.ext.view.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AdDialogHelper
import unnamed.AdFlagProvider
import unnamed.AppConfigStore
import unnamed.DateHelper
import unnamed.ImageHelper
import unnamed.InterAdListener
import unnamed.LogHelper
import unnamed.PrefsHelper
import unnamed.RedPaperNavigator
import unnamed.SingleClick
import unnamed.StatusBarHelper
import unnamed.ThreadHelper
import unnamed.UiTask
import unnamed.UserInfoHolder
import unnamed.ViewSizeHelper
import unnamed.WechatLoginHelper

class FeedHomeFragment : BaseDbFragment<FeedHomeViewModel, FragmentFeedHomeBinding>(),
    AdFlagProvider, RefreshCallback {

    /**
     * Set by the first maybeShowAd call whatever its result, so showGuideAt tries the interstitial
     * at most once per fragment instance.
     */
    private var adChecked = false
    /**
     * One adapter instance is shared by the list setup, the observer and the withdraw guard.
     */
    private val redPaperAdapterDelegate by lazy { RedPaperAdapter() }
    /**
     * type and name are copied from the first list item on each successful load; withdraw and the
     * first-enter navigation both use them.
     */
    private var type: Int = 0
    private var kefuUrl: String? = ""
    private var userMoney: Double? = 0.0
    private var name: String = ""
    private var lqNum = 0
    private var totalNum = 0
    /**
     * Latest non-null data of any status; maybeShowAd and handleBackFromChatGroup read their
     * switches from it.
     */
    private var result: DDHLMainModel.Result? = null
    /**
     * Starts at 0, so the first return counted by each new fragment instance resets the stored
     * count.
     */
    private var chatGroupFrequency = 0
    /**
     * Raised whenever a list item is opened; the next onResume consumes it and counts one return.
     */
    private var firstEnterPending = false

    inner class ClickHandler {
        fun onKefuClick() {
            WebViewActivity.start(mActivity, kefuUrl, "人工客服", true)
        }

        fun onWithdrawClick() {
            // Until a successful load has filled the list, type and name are still defaults, so
            // the tap does nothing.
            if (getRedPaperAdapter().data.isEmpty()) {
                return
            }
            WithdrawEntryHelper.getInstance().enter(
                mActivity,
                this@FeedHomeFragment,
                (userMoney ?: 0.0),
                totalNum,
                lqNum,
                type,
                name
            )
        }

        fun onSettingClick() {
            startFragment(UserSettingFragment())
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.viewModel = mViewModel
        mDatabind.click = ClickHandler()
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Runs only when the flag is explicitly false; a null config or userData skips the call.
        if (AppConfigStore.appConfig?.userData?.isIs_xryd == false) {
            mViewModel.checkXryd()
        }
        // Must be created before checkWechatFirstLogin, which logs in through it; with a null
        // helper the flags would be set but no login would start.
        wechatLoginHelper = WechatLoginHelper(mActivity, this)
        // When no login starts, the first successful load opens the guide at once. Otherwise the
        // guide waits for the login result.
        if (!checkWechatFirstLogin()) {
            pendingLoad = true
        }
        StatusBarHelper.setTranslucent(mActivity)
        ViewSizeHelper.setHeight(mDatabind.flTranslucent, StatusBarHelper.getStatusBarHeight(mActivity))
        initRedPaperList()
        mDatabind.floatButton.setOnClickListener { onFloatClick(it) }
    }

    override fun initData() {
        mDatabind.lifecycleOwner = this
        showHomeGuide()
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.resultLiveData.observe(viewLifecycleOwner) { u ->
            mDatabind.resource = u
            // resource is bound even for null data, so the layout can show loading or error states
            // first.
            if (isActivityGone() || u == null || u.data == null) return@observe

            result = u.data
            when (u.status) {
                Status.SUCCESS -> {
                    mDatabind.gpMain.visible()
                    mViewModel.userName.value = u.data?.userName ?: ""
                    mViewModel.userMoney.value = u.data?.userMoney.toString()
                    mViewModel.kefuEnabled.value = u.data?.kefuUrl?.isNotEmpty()
                    kefuUrl = u.data?.kefuUrl
                    userMoney = u.data?.userMoney
                    UserInfoHolder.getInstance().setUserName(u.data?.userName)
                    UserInfoHolder.getInstance().setUserPic(u.data?.userPic)
                    ImageHelper.loadCircle(mActivity, u.data?.userPic ?: "", mDatabind.ivHead)
                    lqNum = u.data?.hbTxTask?.lqNum ?: 0
                    totalNum = u.data?.hbTxTask?.totalNum ?: 0

                    //红包列表
                    val mutableList = u.data?.list ?: emptyList()
                    if (!u.data?.list.isNullOrEmpty()) {
                        type = mutableList[0].type
                        name = mutableList[0].name
                    }
                    // The list is filled only once. Later refreshes, such as the one onResume
                    // triggers, update the header but return here before the guide check.
                    if (!getRedPaperAdapter().data.isEmpty()) return@observe
                    getRedPaperAdapter().setList(mutableList)
                    // pendingLoad is not cleared here; adChecked and the first-enter pref keep the
                    // guide steps from repeating.
                    if (pendingLoad) {
                        showGuideAt(1)
                    }
                }
                else -> {}
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRedPaperList() {
        mDatabind.rvRedPaper.init(GridLayoutManager(context, 1), getRedPaperAdapter(), false)
        getRedPaperAdapter().apply {
            setOnItemClickListener(object : OnItemClickListener {
                @SingleClick
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Marks the tapped item as clicked and redraws the whole list.
                    data[position].isClick = true
                    notifyDataSetChanged()
                    firstEnterPending = true
                    RedPaperNavigator.open(mActivity, data[position].type, data[position].name)
                }
            })
        }
    }

    private fun getRedPaperAdapter(): RedPaperAdapter {
        return redPaperAdapterDelegate
    }

    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        // Resuming after a pause while a login is pending means the user is back from the WeChat
        // flow, so the guide continues.
        if (TextUtils.equals(lastLifecycleEvent, "onPause") && wechatLoginPending) {
            wechatLoginPending = false
            tryShowPending()
        }
        // Written after the check, so the comparison always sees the previous event.
        lastLifecycleEvent = "onResume"
        if (firstEnterPending) {
            firstEnterPending = false
            handleBackFromChatGroup()
        }
    }

    private fun refreshUserInfo() {
        mViewModel.loadUserInfo()
    }

    override fun onStop() {
        super.onStop()
        lastLifecycleEvent = "onStop"
    }

    override fun onPause() {
        super.onPause()
        lastLifecycleEvent = "onPause"
    }

    // Shows the home interstitial when enabled and not yet shown on the current day
    private fun maybeShowAd(): Boolean {
        // Set before testing the switch, so a disabled switch also counts as checked.
        adChecked = true
        LogHelper.d("FeedHomeFragment", "show_home_cp=${result?.cpadSwitchMrscjrsy}  ${DateHelper.isToday(PrefsHelper.getLong("DDYL_LAST_MAIN_AD_TIME"))}")
        if (result?.cpadSwitchMrscjrsy == 1 && !DateHelper.isToday(PrefsHelper.getLong("DDYL_LAST_MAIN_AD_TIME"))) {
            showInterAd()
            // The time is saved when the ad is requested, not when it closes.
            PrefsHelper.putLong("DDYL_LAST_MAIN_AD_TIME", System.currentTimeMillis())
            // Returning true stops showGuideAt. The ad listener calls it again; with adChecked now
            // true, it goes on to the first-enter step.
            return true
        }
        return false
    }

    private fun showGuideAt(position: Int) {
        // position is only logged; the number marks which path called.
        LogHelper.d("FeedHomeFragment", "call_position=$position")
        if (!adChecked && maybeShowAd()) return
        // Defaults to true and is cleared after the first auto-open, so a stored false skips the
        // step from then on.
        if (PrefsHelper.getBoolean("KEY_IS_FIRST_ENTER", true)) {
            firstEnterPending = true
            RedPaperNavigator.open(mActivity, type, name)
            PrefsHelper.putBoolean("KEY_IS_FIRST_ENTER", false)
        }
    }

    override fun onDestroyView() {
        // Clears the logging-in flag even if the login never reported back.
        AppStatus.setWechatLoggingIn(false)
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun showHomeGuide() {
        if (AppStatus.isAdHidden()) return
        val adHelper = FeedAdPresenter(mActivity)
        adHelper.setAdScene(1, "首页")
        adHelper.show(mDatabind.guideView, mActivity)
    }

    /**
     * Set when the guide would run but no data has loaded yet; only the observer's first list fill
     * acts on it.
     */
    private var pendingLoad = false

    private fun showInterAd() {
        if (isActivityGone()) return

        // A closed ad and a failed ad both continue the guide flow.
        InterFullSinglePresenter.getInstance(mActivity).showAd(10016, object : InterAdListener {
            override fun onAdClose() {
                showGuideAt(2)
            }
            override fun onAdError() {
                showGuideAt(3)
            }
        }, mActivity)
    }

    /**
     * True from the start of the login until onResume after a pause or a BindWXEvent clears it.
     */
    private var wechatLoginPending = false

    private var wechatLoginHelper: WechatLoginHelper? = null

    private fun tryShowPending() {
        // With no data yet, the guide is deferred to the observer instead of using default type
        // and name.
        if (mViewModel.resultLiveData.value?.data == null) {
            pendingLoad = true
        } else {
            showGuideAt(4)
        }
    }

    private fun checkWechatFirstLogin(): Boolean {
        LogHelper.d("FeedHomeFragment", "is_need_wechat_login:${AppConfigStore.appConfig.isIs_show_wechat_sign_in} ${PrefsHelper.getBoolean("KEY_IS_FIRST_LOGIN", true)}")
        // Logs in only when the config flag and the first-login pref are both true.
        if (AppConfigStore.appConfig.isIs_show_wechat_sign_in) {
            return if (PrefsHelper.getBoolean("KEY_IS_FIRST_LOGIN", true)) {
                // The pref is cleared before the login runs, so a failed login is not retried on
                // later visits.
                PrefsHelper.putBoolean("KEY_IS_FIRST_LOGIN", false)
                AppStatus.setWechatLoggingIn(true)
                wechatLoginPending = true
                wechatLoginHelper?.login("${EventPosition.HOME_WECHAT_LOGIN}")
                // Returns true only when a login was started, which tells initView not to set
                // pendingLoad.
                true
            } else {
                false
            }
        } else {
            return false
        }
    }

    private var lastLifecycleEvent: String = ""

    private fun onFloatClick(view: View) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserInfoEvent(event: UpdateUserInfoEvent) {
        refreshUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWXEvent(event: BindWXEvent?) {
        if (isActivityGone() || this.wechatLoginHelper == null) {
            return
        }
        // Cleared first, so a later onResume does not run the guide a second time.
        this.wechatLoginPending = false
        // Uses the event's position when present, else the helper's current one; only the home
        // login position is handled.
        val position = if (TextUtils.isEmpty(event?.position)) {
            this.wechatLoginHelper?.currentPosition()
        } else {
            event?.position
        }
        LogHelper.d("FeedHomeFragment", "wechat_position=$position")
        if (TextUtils.equals(position, "${EventPosition.HOME_WECHAT_LOGIN}")) {
            if (!TextUtils.isEmpty(event?.code)) {
                // A code is exchanged through the helper, and its result comes back through
                // onWechatLoginSuccess or onWechatLoginFailed.
                this.wechatLoginHelper?.loginWithCode(event?.code)
            } else if (event == null || event.resultCode != 0) {
                if (mViewModel.resultLiveData.value?.data == null) {
                    pendingLoad = true
                } else {
                    showGuideAt(5)
                }
            }
        }
    }

    override fun onWechatLoginSuccess(wechatBean: WechatBean?) {
        if (isActivityGone()) return
        UserInfoHolder.getInstance().setUserName(wechatBean?.nickname)
        UserInfoHolder.getInstance().setUserPic(wechatBean?.headimgurl)
        // Clearing the config flag keeps checkWechatFirstLogin from starting a login again while
        // this config object is kept.
        AppConfigStore.appConfig.isIs_show_wechat_sign_in = false
        mViewModel.userName.value = wechatBean?.nickname
        ImageHelper.loadCircle(mActivity, wechatBean?.headimgurl ?: "", mDatabind.ivHead)
        AppStatus.setWechatLoggingIn(false)
        ToastHelper.show("微信登录成功")
        tryShowPending()
    }

    override fun onWechatLoginFailed(errorMsg: String?) {
        if (isActivityGone()) return
        AppStatus.setWechatLoggingIn(false)
        // The failure toast is posted through ThreadHelper's UI task.
        ThreadHelper.runOnUi(object : UiTask() {
            override fun run() {
                ToastHelper.show("微信登录失败")
            }
        })
        if (mViewModel.resultLiveData.value?.data == null) {
            pendingLoad = true
        }
        tryShowPending()
    }

    override fun onUserInfoRefresh() {
        refreshUserInfo()
    }

    // Counts returns from a chat group and shows an ad once the configured frequency is reached
    private fun handleBackFromChatGroup() {
        // Falls back to 2 when result or its field is null. Zero or a negative value turns the ad
        // off.
        val frequency = result?.cpFrequencyFromGroup ?: 2
        if (frequency <= 0) return
        var shared = PrefsHelper.getInt("KEY_HOME_BACK_FROM_CHAT_GROUP_COUNT", 0)
        // For example, with frequency 3, a new instance resets the stored count, so the first
        // return stores 1 and the second stores 2. The third reaches 3, shows the dialog and
        // stores 0.
        if (chatGroupFrequency != frequency) {
            chatGroupFrequency = frequency
            shared = 0
        }
        shared++
        LogHelper.d("FeedHomeFragment", "back_from_count=$shared  curBackFromFromChatGroupNum=$frequency")
        if (shared >= frequency) {
            shared = 0
            AdDialogHelper.show(mActivity, 10018)
        }
        // The count is saved after every return, including the reset to 0 after the dialog.
        PrefsHelper.putInt("KEY_HOME_BACK_FROM_CHAT_GROUP_COUNT", shared)
    }
}
