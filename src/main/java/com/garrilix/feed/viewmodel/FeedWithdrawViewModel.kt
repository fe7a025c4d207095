/*
 * Holds the withdraw screen's state behind read-only LiveData getters and runs its requests
 * through one client. Video progress, withdrawals and earned red packets each finish by reloading
 * or publishing page data. selectItem, set by the screen, decides whether a finished video task
 * enables withdrawing or shows the task dialog. clear() drops the selection and pending requests
 * without ending the view model.
 */
package com.garrilix.feed.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.common.withdraw.tixian.WithdrawInfoBean
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.common.bean.RedPacketBean
import com.garrilix.common.bean.WithdrawItemBean
import com.garrilix.common.bean.WithdrawPageBean
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.common.event.RewardAdType
import com.garrilix.common.event.UpdateUserInfoEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.mvvm.BbzRequestClient
import org.greenrobot.eventbus.EventBus

/** Withdraw page state: the amounts, the selection, the video task, the withdrawal and the red packet after a video. */
class FeedWithdrawViewModel : ViewModel() {
    private val client = BbzRequestClient()
    /**
     * The mutable holders stay private, and the getters below expose them read-only, so only this
     * class emits values.
     */
    private val pageData = MutableLiveData<WithdrawPageBean>()
    private val taskDialogEvent = MutableLiveData<Unit>()
    private val withdrawEnableEvent = MutableLiveData<Unit>()
    private val videoFinishEvent = MutableLiveData<Unit>()
    private val withdrawResult = MutableLiveData<WithdrawResult?>()
    private val withdrawSuccess = MutableLiveData<WithdrawResult?>()
    private val redPacket = MutableLiveData<RedPacketBean?>()
    private var selectItem: WithdrawItemBean? = null

    fun getPageData(): LiveData<WithdrawPageBean> = pageData
    fun getTaskDialogEvent(): LiveData<Unit> = taskDialogEvent
    fun getWithdrawEnableEvent(): LiveData<Unit> = withdrawEnableEvent
    fun getVideoFinishEvent(): LiveData<Unit> = videoFinishEvent
    fun getWithdrawResult(): LiveData<WithdrawResult?> = withdrawResult
    fun getWithdrawSuccess(): LiveData<WithdrawResult?> = withdrawSuccess
    fun getRedPacket(): LiveData<RedPacketBean?> = redPacket
    fun getSelectItem() = selectItem
    fun setSelectItem(item: WithdrawItemBean?) {
        selectItem = item
    }

    fun loadPageData() = loadPage {}

    /**
     * Publishes the page first and then runs loaded, so callbacks see the fresh page. Failures and
     * unparseable replies only toast and skip loaded.
     */
    private fun loadPage(loaded: () -> Unit) = client.postBasicAlt(requestCallbackOf(::toast) { data ->
        val page = data.convertTo<WithdrawPageBean>() ?: return@requestCallbackOf toast(PARSE_ERROR)
        pageData.value = page
        loaded()
    })

    fun updateVideoProgress() = client.postBasicFourth(requestCallbackOf(::toast) {
        loadPage {
            // Without a selection the page still reloads, but no event fires.
            val item = selectItem ?: return@loadPage
            // Compares the counts on the held selectItem. dayVideo 3 against needVideo "3" enables
            // withdrawing, and dayVideo 2 shows the task dialog. A missing dayVideo counts as 0,
            // and a missing or non-numeric needVideo also counts as 0, which makes any item pass.
            if ((item.dayVideo ?: 0) >= (item.needVideo?.toIntOrNull() ?: 0)) withdrawEnableEvent.value = Unit
            else taskDialogEvent.value = Unit
        }
    })

    /**
     * isBig is sent as "1" or "0", and txType is sent in its string form.
     */
    fun withdraw(info: WithdrawInfoBean) = client.postFiveFieldsSigned(info.id, info.money?.toString(), "${info.txType}",
        if (info.isBig) "1" else "0", info.bigVerifyContent, requestCallbackOf(::toast) { data ->
            val result = data.convertTo<WithdrawResult>() ?: return@requestCallbackOf toast(PARSE_ERROR)
            withdrawResult.value = result
            // Both holders receive the same result, so two observers can each react to one
            // withdrawal.
            withdrawSuccess.value = result
            // Announces the change on the default EventBus after a parsed success only.
            EventBus.getDefault().post(UpdateUserInfoEvent())
        })

    /**
     * Both the result and errors are ignored.
     */
    fun reportBigWithdraw() = client.postNoArgsAlt(requestCallbackOf {})

    fun showInterstitialAd(activity: Activity, position: Int) =
        InterFullSinglePresenter.getInstance(activity).showAd(position, null, activity)

    /**
     * The enum's ordinal is the value the presenter receives, so reordering RewardAdType changes
     * what is sent.
     */
    fun showRewardVideo(activity: Activity, type: RewardAdType) = RewardVideoPresenter(activity).show(type.ordinal) { finished ->
        if (!finished) return@show
        when (type) {
            RewardAdType.WITHDRAW_TASK -> videoFinishEvent.value = Unit
            RewardAdType.EARN_COIN -> client.postBasicThird(requestCallbackOf(::toast) { data ->
                val bean = data.convertTo<RedPacketBean>() ?: return@requestCallbackOf toast(PARSE_ERROR)
                EventBus.getDefault().post(UpdateUserInfoEvent())
                // redPacket is published only after the page reload succeeds, so observers get it
                // after the refreshed page.
                loadPage { redPacket.value = bean }
            })
            else -> {}
        }
    }

    fun clear() {
        selectItem = null
        client.cancelAll()
    }

    private fun toast(msg: String?) {
        // Null or empty messages show nothing.
        if (!msg.isNullOrEmpty()) ToastHelper.show(msg)
    }

    override fun onCleared() = client.cancelAll()
}
