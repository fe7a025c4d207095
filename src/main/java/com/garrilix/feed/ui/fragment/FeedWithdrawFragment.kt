/*
 * Shows a full-screen withdrawal dialog with a two-column list of withdraw amounts, the user's
 * balance and two tabs that set txType to 1 or 2. initData asks the view model for page data, and
 * the getPageData observer fills the list and marks the item at selectedIndex. The withdraw button
 * checks the balance first, then the watched-video count, and only then submits through
 * submitWithdraw. LiveData events from FeedWithdrawViewModel open the task, success and red-packet
 * dialogs. The red-packet overlay's Lottie animation, when it ends, reloads the page and posts
 * WithdrawUpdateEvent.
 */
package com.garrilix.feed.ui.fragment

import android.animation.Animator
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager

import com.common.withdraw.tixian.BaseWithdrawDialogFragment
import com.common.withdraw.tixian.WithdrawInfoBean
import com.garrilix.common.bean.DDHLMainModel
import com.garrilix.common.bean.WithdrawItemBean
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.dialog.ADTransitionDialog
import com.garrilix.common.event.RewardAdType
import com.garrilix.common.event.WithdrawUpdateEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.common.widget.GridSpacingItemDecoration
import com.garrilix.common_ui.dialog.MakePaymentDialog
import com.garrilix.feed.R
import com.garrilix.feed.databinding.FragmentWithdrawFeedBinding
import com.garrilix.feed.ui.adapter.FeedWithdrawItemAdapter
import com.garrilix.feed.ui.dialog.WithdrawRedResultDialog
import com.garrilix.feed.ui.dialog.WithdrawTaskDialog
import com.garrilix.feed.viewmodel.FeedWithdrawViewModel
import com.garrilix.mvvm.ext.init
import com.lxj.xpopup.XPopup

import org.greenrobot.eventbus.EventBus

import unnamed.AppConfigHolder
import unnamed.ClickUtil
import unnamed.DensityUtil
import unnamed.GroupHelper
import unnamed.GsonUtil
import unnamed.SoundHelper
import unnamed.SpUtil

/**
 * 提现页面
 */
class FeedWithdrawFragment : BaseWithdrawDialogFragment<FeedWithdrawViewModel, FragmentWithdrawFeedBinding>() {


    /**
     * Holds one shared fragment reference. Nothing in this class clears it, so every later
     * getInstance call returns the fragment created by the first call.
     */
    companion object {

        private var instance: FeedWithdrawFragment? = null

        private var TAG = "WithdrawFragment"

        fun getInstance(): FeedWithdrawFragment {
            if (instance == null) {
                instance = FeedWithdrawFragment()
            }
            return instance!!
        }


    }

    /**
     * Position in the adapter's list. The page observer, the item click listener, the button label
     * and the withdraw click all read it, and a successful withdrawal resets it to 0.
     */
    private var selectedIndex = 0
    private val withdrawAdapter by lazy { FeedWithdrawItemAdapter() }

    /**
     * Only the tab handlers change it, to 1 or 2. It is copied into each WithdrawInfoBean, and
     * dialogs get 0 when it is 2 and 1 otherwise.
     */
    private var txType = 1

    /**
     * Returns before playing the sound if the fragment has no activity. nextCallback opens the
     * group cached as JSON under "group_info" only when that JSON parses, and closes the
     * withdrawal either way. onEnd fills and shows the overlay and starts the Lottie animation;
     * the listener set in initView hides the overlay again.
     */
    private fun showRedPacketDialog(money: String) {
        var builder = XPopup.Builder(activity ?: return)
        SoundHelper.play(SoundHelper.getOpenSound())
        var dialog = WithdrawRedResultDialog(activity!!, money, nextCallback = {
            val mOldList =
                GsonUtil.fromJson(SpUtil.getString("group_info", ""), DDHLMainModel.Result.MyList::class.java)
            mOldList?.let {
                GroupHelper.openGroup(
                    activity,
                    mOldList.type,
                    mOldList.name
                )
            }
            //结束掉当前弹框
            finishWithdraw()
        }, onEnd = {
            SoundHelper.play(SoundHelper.getRewardSound())
            mDatabind.layoutRedResult.tvAddMoney.text = "+$money"
            mDatabind.layoutRedResult.tvRemainMoney.text = "${mViewModel.getPageData().value?.money}"
            mDatabind.layoutRedResult.root.visibility = View.VISIBLE
            mDatabind.layoutRedResult.lottieView.playAnimation()
        })
        builder.asCustom(dialog)
        dialog.show()
    }

    override fun createObserver() {
        super.createObserver()

        //这个可以进行页面的数据配置
        mViewModel.getPageData().observe(this) {
            mDatabind.tvMoney.text = "${it.money}"
            //处理选择的数据
            if (it.withdrawList != null) {
                for (i in 0 until it.withdrawList!!.size) {
                    if (i == selectedIndex) {
                        it.withdrawList!![i].isSelect = true
                        mViewModel.setSelectItem(it.withdrawList!![i])
                    }
                }
                getAdapter().setList(it.withdrawList)

                // The label must be recomputed here because a reload can change both the balance
                // and the list.
                updateWithdrawButton()
            }
        }
        mViewModel.getTaskDialogEvent().observe(this) {
            showTaskVideoDialog()
        }

        // Submits whatever item was last passed to setSelectItem; the !! throws if none was ever
        // set.
        mViewModel.getWithdrawEnableEvent().observe(this) {
            //如果金额已经足够的话则进行发放
            val itemBean = mViewModel.getSelectItem()!!
            submitWithdraw(itemBean)
        }

        mViewModel.getVideoFinishEvent().observe(this) {
            mViewModel.updateVideoProgress()
        }

        //提现成功后弹框的交互效果
        mViewModel.getWithdrawSuccess().observe(this) {
            val money = it?.money

            showWithdrawSuccessDialog(money)
        }


        mViewModel.getRedPacket().observe(this) {
            // A missing result or hongbaoMoney is shown as "0.0".
            val money = it?.hongbaoMoney ?: "0.0"
            showRedPacketDialog(money)
        }


    }

    /**
     * Round-trips itemBean.tixian through JSON to turn it into a WithdrawInfoBean. If parsing
     * yields null, no request is sent. The tab type, the big-withdrawal flag (false when unknown)
     * and the page's yzsm text are added before calling withdraw.
     */
    private fun submitWithdraw(itemBean: WithdrawItemBean) {

        val withdrawInfoBean =
            GsonUtil.fromJson(GsonUtil.toJson(itemBean.tixian), WithdrawInfoBean::class.java)
        withdrawInfoBean?.let {
            //获取当前的类型
            withdrawInfoBean.txType = txType
            withdrawInfoBean.isBig = itemBean.isBig() ?: false
            withdrawInfoBean.bigVerifyContent = mViewModel.getPageData().value?.yzsm ?: ""
            mViewModel.withdraw(withdrawInfoBean)
        }

    }

    private fun showWithdrawSuccessDialog(money: Float?) {
        // Resetting here means the reload in the callback marks the first entry as selected.
        selectedIndex = 0
        val withdrawResultData =
            if (mViewModel.getWithdrawResult().value != null) mViewModel.getWithdrawResult().value as WithdrawResult else null
        var isbigSum = withdrawResultData?.isIs_big ?: false
        // A big withdrawal gives dialog type -1; every other result gives 2.
        var type = if (isbigSum) -1 else 2
        // Without an activity this returns before showing anything, but selectedIndex has already
        // been reset.
        var builder = XPopup.Builder(activity ?: return)

        builder.shadowBgColor(Color.parseColor("#cc000000"))
        var dialog =
            MakePaymentDialog(activity ?: return, money.toString(), if (txType != 2) 1 else 0, withdrawResultData?.withdraw_tips2 ?: "", "提现成功弹窗底部", true, type, withdrawResultData?.detx_btn_text ?: "", isbigSum, callback = {
                    Log.e("zhangsan", "type:${it}")
                    if (it == 1) {
                        // Only a callback value of 1 on a big withdrawal reports it and opens the
                        // web page at waiter_url. Every other path shows interstitial 1011, and
                        // only when cpad_switch_gbdz is 1. All paths then reload the page data.
                        if (isbigSum) {
                            mViewModel.reportBigWithdraw()
                            var intent = Intent(activity, WebViewActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("Url", withdrawResultData?.waiter_url ?: "")
                            bundle.putString("Task", "Login")
                            bundle.putString("Title", "客服反馈")
                            intent.putExtras(bundle)
                            activity?.startActivity(intent)
                        } else {
                            if (AppConfigHolder.appConfig.cpad_switch_gbdz == 1) {
                                mViewModel.showInterstitialAd(requireActivity(),1011)
                            }
                        }
                    } else {
                        if (AppConfigHolder.appConfig.cpad_switch_gbdz == 1) {
                            mViewModel.showInterstitialAd(requireActivity(),1011)
                        }
                    }
                    //重新加载页面数据
                    mViewModel.loadPageData()

                })
        builder.asCustom(dialog)
        dialog.show()
    }

    /**
     * A null balance or item amount counts as 0. With balance 0.5 and item 1.0, the button gets
     * the earn-money label and the ad icon. With balance 1.0 and item 1.0, the amounts are equal,
     * so it gets the withdraw label and no icon.
     */
    private fun updateWithdrawButton() {
        val pageData = mViewModel.getPageData().value
        // Stops when the list is empty or shorter than the stored index, which happens before data
        // arrives.
        if (selectedIndex >= getAdapter().data.size) {
            return
        }
        val selectItemBean = getAdapter().data[selectedIndex] as WithdrawItemBean
        Log.e("zhangsan", "pageData-money:" + pageData?.money)
        Log.e("zhangsan", "selectItemBean-money:" + selectItemBean.money)
        //如果页面上的金额小于列表中的提现金额的话，那就需要文字变成快速赚钱
        if ((pageData?.money ?: 0f) < (selectItemBean.money ?: 0f)) {
            mDatabind.tvWithdraw.text = "快速赚钱"
            mDatabind.tvWithdraw.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.icon_withdraw_ad, 0, 0, 0
            )
        } else {
            mDatabind.tvWithdraw.text = "立即提现"
            mDatabind.tvWithdraw.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, 0, 0
            )
        }

    }

    private fun getAdapter(): FeedWithdrawItemAdapter {
        return withdrawAdapter
    }

    /**
     * Starts a WITHDRAW_TASK reward video. The video-finish observer then calls
     * updateVideoProgress.
     */
    private fun requestWithdraw() {
        mViewModel.showRewardVideo(requireActivity(), RewardAdType.WITHDRAW_TASK)
    }

    /**
     * The dialog shows the money and video counts of the entry at selectedIndex. Its callback only
     * acts on the value 1: with dayVideo 3 and needVideo 3 it submits, and with dayVideo 2 it
     * starts another video. Unlike updateWithdrawButton, this does not check the index against the
     * list size.
     */
    private fun showTaskVideoDialog() {
        val itemBean = getAdapter().data[selectedIndex] as WithdrawItemBean
        val cashType = if (txType == 2) 0 else 1
        val dialog = WithdrawTaskDialog.Build().apply {
            setType(cashType)
            setCallback {
                if (it == 1) {
                    if (itemBean.dayVideo!! >= itemBean.needVideo!!.toInt()) {
                        //提现
                        submitWithdraw(itemBean)
                    } else {
                        //进行广告观看
                        requestWithdraw()
                    }
                }
            }

        }.build(
            requireActivity(),
            itemBean.money.toString(),
            itemBean.dayVideo!!,
            itemBean.needVideo!!,
        )
        val builder = XPopup.Builder(requireContext())
        // Tapping outside dismisses the popup, and it is destroyed on dismiss, so each call builds
        // a new dialog.
        builder.dismissOnTouchOutside(true)
        builder.isDestroyOnDismiss(true)
        builder.asCustom(dialog)
        dialog.show()
    }


    /**
     * guoduye_time is parsed as a float, and a missing value counts as "0". With "0" the EARN_COIN
     * video starts at once. With "1.5" the transition dialog appears first, and its callback
     * starts the video only for the flag "coin".
     */
    private fun showAdTransitionDialog(flag: String) {
        activity ?: return
        //第一步进行判断过渡页面是否开启
        val guoduyeTime = AppConfigHolder.appConfig?.guoduye_time ?: "0"
        if (AppConfigHolder.appConfig != null && guoduyeTime.toFloat() > 0f) {
            var dialog = XPopup.Builder(activity ?: return)
            var adDialog = ADTransitionDialog(activity ?: return, callback = {
                if (flag == "coin") {
                    mViewModel.showRewardVideo(requireActivity(), RewardAdType.EARN_COIN)
                }
            })
            dialog.asCustom(adDialog)
            adDialog.show()
        } else {
            //过渡页面关闭直接进行请求获取
            mViewModel.showRewardVideo(requireActivity(), RewardAdType.EARN_COIN)
        }

    }

    /**
     * Only starts the load; the list and balance are filled later by the getPageData observer.
     */
    override fun initData() {
        super.initData()
        //在初始化页面的时候直接进行请求页面数据的展示
        mViewModel.loadPageData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Binds ClickHandler so the layout can call its methods.
        mDatabind.setClick(ClickHandler())


        mDatabind.tvRule.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        mDatabind.tvRule.paint.isAntiAlias = true //抗锯齿
        mDatabind.tvDetail.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        mDatabind.tvDetail.paint.isAntiAlias = true //抗锯齿
        //处理 TAB 切换状态
        updateTabSelection()
        initRecycler()

        //红包动画结束后隐藏并刷新数据
        mDatabind.layoutRedResult.lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {

            }

            // After the reward animation, hides the overlay, reloads, and posts
            // WithdrawUpdateEvent so subscribers elsewhere refresh.
            override fun onAnimationEnd(p0: Animator) {
                mDatabind.layoutRedResult.root.visibility = View.GONE
                mViewModel.loadPageData()
                EventBus.getDefault().post(WithdrawUpdateEvent())
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationStart(p0: Animator) {
            }

        })
    }

    /**
     * Sets up a two-column grid with 14dp spacing. On click, the listener clears the flag on every
     * entry, flags the clicked one, records it in the view model and redraws the whole list. It
     * then updates the button, because the required amount may have changed.
     */
    private fun initRecycler() {

        mDatabind.recycler.apply {
            init(
                GridLayoutManager(this@FeedWithdrawFragment.context, 2),
                this@FeedWithdrawFragment.getAdapter(),
                false,
            )
            addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    DensityUtil.dp2px(activity, 14f),
                    DensityUtil.dp2px(activity, 14f),
                    false
                )
            )
        }
        getAdapter().setOnItemClickListener { adapter, view, position ->
            selectedIndex = position

            getAdapter().data.map {
                it.isSelect = false
            }


            val selectedData = getAdapter().data[position] as WithdrawItemBean
            selectedData.isSelect = true
            mViewModel.setSelectItem(selectedData)
            getAdapter().notifyDataSetChanged()

            updateWithdrawButton()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_withdraw_feed
    }

    /**
     * Stops the red-packet animation and clears view model state when the dialog's data is
     * cleared.
     */
    override fun onClearData(clearData: Any?) {
        super.onClearData(clearData)
        if (mDatabind.layoutRedResult.lottieView != null) {
            mDatabind.layoutRedResult.lottieView.cancelAnimation()
        }
        mViewModel.clear()

    }

    /**
     * Shows the shared companion instance rather than the receiver. It does nothing if the manager
     * is null or getInstance was never called.
     */
    fun showDialog(fragmentManager: FragmentManager?) {
        fragmentManager ?: return
        instance?.show(fragmentManager, TAG)
    }

    /**
     * Selects the text and background views of whichever tab matches txType. Switching tabs does
     * not reload data.
     */
    fun updateTabSelection() {
        mDatabind.layoutTab.tvFirstTab.isSelected = txType == 1
        mDatabind.layoutTab.tvSecondTab.isSelected = txType == 2
        mDatabind.layoutTab.bgSecondTab.isSelected = txType == 2
        mDatabind.layoutTab.bgFirstTab.isSelected = txType == 1

    }

    inner class ClickHandler {

        /**
         * Does nothing when ClickUtil.isValidClick returns false or the page has no txmx_url. This
         * call passes false as its last flag, while onRuleClick passes true.
         */
        fun onDetailClick() {
            if (!ClickUtil.isValidClick()) {
                return
            }
            if (!TextUtils.isEmpty(mViewModel.getPageData().value?.txmx_url)) {
                WebViewActivity.start(
                    context,
                    mViewModel.getPageData().value?.txmx_url,
                    "提现明细",
                    true,
                    false
                )
            }
        }

        fun onRuleClick() {
            if (!ClickUtil.isValidClick()) {
                return
            }
            if (!TextUtils.isEmpty(mViewModel.getPageData().value?.txguizeUrl)) {
                WebViewActivity.start(
                    context,
                    mViewModel.getPageData().value?.txguizeUrl,
                    "提现规则",
                    true,
                    true
                )
            }
        }

        fun onCloseClick() {
            finishWithdraw()
        }

        fun onSelectFirstTab() {
            txType = 1
            updateTabSelection()
        }

        fun onSelectSecondTab() {
            txType = 2
            updateTabSelection()
        }

        /**
         * Checks run in this order: balance, then video count, then submission. With balance 2.0,
         * item 1.0, needVideo 3 and dayVideo 1, this opens the task dialog. With dayVideo 3 it
         * submits.
         */
        fun onWithdrawClick() {
            //立即提现
            if (!ClickUtil.isValidClick()) {
                return
            }
            //检测红包或金币是否需要做视频任务交互
            Log.e("zhangsan", "clickWithdraw--:${txType}")
            val pageData = mViewModel.getPageData().value
            // Nothing to withdraw while the list is empty or shorter than the stored index, as in
            // updateWithdrawButton.
            if (selectedIndex >= getAdapter().data.size) {
                return
            }
            val selectItemBean = getAdapter().data[selectedIndex] as WithdrawItemBean
            if ((pageData?.money ?: 0f) < (selectItemBean.money ?: 0f)) {
                //小于则弹出看视频的页面流程，
                val hongbaoRewardNum = pageData?.kszq_remain_num ?: 0
                if (hongbaoRewardNum > 0) {
                    //弹出广告
                    showAdTransitionDialog("coin")
                } else {
                    //弹出Toast
                    ToastHelper.showToast("今日红包已发放完", true)
                    finishWithdraw()
                }
                return
            }
            // A needVideo of 0 or less skips the video check entirely.
            if (selectItemBean.needVideo!!.toInt() > 0) {
                //看了视频的次数
                if (selectItemBean!!.dayVideo!! < selectItemBean.needVideo!!.toInt()) {
                    showTaskVideoDialog()
                    return
                }
            }
            //金额足够，且观看视频次数足够的情况下才允许提现
            submitWithdraw(selectItemBean)

        }
    }

    /**
     * Posts WithdrawUpdateEvent whenever the dialog closes, including through onCloseClick and
     * finishWithdraw.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.getDefault().post(WithdrawUpdateEvent())
    }

    /**
     * Returns true for every instance.
     */
    override fun isFullScreen(): Boolean {
        return true
    }

}
