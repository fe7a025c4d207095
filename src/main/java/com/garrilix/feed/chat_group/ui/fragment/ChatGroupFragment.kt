/*
 * Runs a group chat screen where server messages, ads and red envelopes stream into a RecyclerView
 * through a MultiTypeAdapter. ChatGroupViewModel results reach the observers in createObserver.
 * Those observers turn each ChatGroupMessageBean into a row bean with appendMessage and then
 * notify the adapter. startRandomMessage polls after a delay, and each poll reply schedules the
 * next one. Tapping an envelope runs checks, an optional ad transition and a take request; the
 * result opens an arrival dialog or ChatGroupResultFragment. Shared flags such as needsRefresh,
 * redEnvelopeBusy, needsSpellSync and isResultPending decide which step may run, and nothing polls
 * until the first page load has arrived.
 */
package com.garrilix.feed.chat_group.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.garrilix.common.bean.chat_group.ChatGroupGetNextRedBean
import com.garrilix.common.bean.chat_group.ChatGroupMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupNewerRedExpireBean
import com.garrilix.common.bean.chat_group.ChatGroupPageBean
import com.garrilix.common.bean.chat_group.ChatGroupPageRefreshBean
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.common.dialog.ADTransitionDialog
import com.garrilix.common.event.ChatGroupFinishEvent
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.OnRetryListener
import com.garrilix.common.network.Status
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.bean.MessageLeftADBean
import com.garrilix.feed.chat_group.bean.MessageLeftRedEnvelopeBean
import com.garrilix.feed.chat_group.bean.MessageLeftTextBean
import com.garrilix.feed.chat_group.bean.MessageRightTextBean
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupInputDialog
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupMoneyWithdrawTipDialog
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupRedArrivedDialog
import com.garrilix.feed.databinding.FragmentChatGroupBinding
import com.garrilix.feed.helper.WithdrawEntryHelper
import com.garrilix.feed.ui.fragment.NineLotteryFragment
import com.garrilix.feed.viewmodel.ChatGroupViewModel
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import com.lxj.xpopup.core.BasePopupView

import java.math.BigDecimal

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.drakeet.multitype.MultiTypeAdapter
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ActivityStateHelper
import unnamed.AdPositions
import unnamed.AppConfigHolder
import unnamed.ClickThrottle
import unnamed.CpAdHelper
import unnamed.DateHelper
import unnamed.DensityHelper
import unnamed.LoadingDialogHelper
import unnamed.LogHelper
import unnamed.MessageLeftADBinder
import unnamed.MessageLeftRedEnvelopeBinder
import unnamed.MessageLeftTextBinder
import unnamed.MessageRightTextBinder
import unnamed.NetworkChangeReceiver
import unnamed.RedEnvelopeClickListener
import unnamed.SpHelper
import unnamed.StatusBarHelper
import unnamed.UserInfoHelper
import unnamed.ViewSizeHelper

/**
 * Implements OnRetryListener so the binding's retry view can repeat the initial page request.
 */
class ChatGroupFragment : BaseVmDbFragment<ChatGroupViewModel, FragmentChatGroupBinding>(), OnRetryListener {
    private val adapter by lazy { MultiTypeAdapter() }
    private val gson by lazy { Gson() }
    /**
     * Backing list handed to the adapter. appendMessage returns this list, or null for a null
     * message, and callers assign the result back before setting adapter.items to it again.
     */
    private var itemList: MutableList<Any>? = ArrayList()
    /**
     * Latest page payload from pageData. It supplies tuning values such as appear_ad_msg_num,
     * static_oper_time, ad_msg_rate and cpad_switch_reward_run_view, and each of them is read with
     * a fallback while it is null.
     */
    private var pageBean: ChatGroupPageBean? = null
    /**
     * Balance and withdraw-task figures behind the progress bar. Each successful page load copies
     * them from pageBean, and pageRefreshData replaces the whole object.
     */
    private var refreshBean: ChatGroupPageRefreshBean? = ChatGroupPageRefreshBean()
    /**
     * Counts non-ad rows announced through notifyItemInserted, and returns to 0 each time it
     * reaches the ad threshold.
     */
    private var insertCount = 0//消息插入数量
    private var insertPosition = -1//广告插入位置
    /**
     * Envelope from the last accepted tap. The take, expiry and status updates all act on it, and
     * checkRedEnvelopeOpenable compares new taps against it.
     */
    private var currentRedEnvelope: MessageLeftRedEnvelopeBean? = null
    /**
     * Read in initView. The code branches on 1, 2 and 3: groups 1 and 2 track redEnvelopeBusy, and
     * group 3 runs the envelope countdown.
     */
    private var groupType: Int? = -1
    private var groupName: String? = ""
    /**
     * Window y of the money area. It is measured on the first arrival dialog and reused while it
     * is positive.
     */
    private var moneyRegionTop = 0
    private var inputDialog: BasePopupView? = null
    /**
     * Lets onResume send the initial page request only once per fragment instance.
     */
    private var firstResume = true
    /**
     * Set by a send with actionType 1, so the next showInputDialog builds a new dialog instead of
     * reshowing the old one.
     */
    private var keepInputDialog = false

    @Volatile
    private var canAutoScroll = true

    @Volatile
    private var redEnvelopeBusy = false
    private var randomMessageJob: Job? = null

    /**
     * startRandomMessage launches a poll only when this is true. It starts true for every group
     * except 1, which waits for its page load or for the 10 s runnable.
     */
    private var needsRefresh = false
    /**
     * Marks that a next-envelope request is owed. startPendingSpellSync consumes it, and an empty
     * reply sets it again so a later trigger retries.
     */
    private var needsSpellSync = false
    /**
     * Set when a take result arrives while the fragment is not resumed, so that onResume replays
     * the result.
     */
    private var resumePending = false
    private var spellSpeedJob: Job? = null

    private var networkReceiver: NetworkChangeReceiver? = null
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set and consumed inside the same page-load branch to post the delayed start of polling.
     */
    private var pendingRandomDelay = false
    /**
     * Tells the result callback that closing the arrival dialog must continue the message flow. It
     * is set for newer envelopes and for large-envelope results in group 3.
     */
    private var isResultPending = false
    /**
     * Last cpad_switch_reward_run_view value seen by handleBackFromResult. A different value
     * restarts the stored count at 0.
     */
    private var lastBackResultCount = 0

    // 点击列表中的红包
    private val redEnvelopeListener = object : RedEnvelopeClickListener {
        // Routes a tap on an envelope row. A refused tap stops at checkRedEnvelopeOpenable.
        // Otherwise the row becomes currentRedEnvelope and the path depends on hb_type, where 3
        // and 4 count as newer envelopes.
        override fun onRedEnvelopeClick(redEnvelopeBean: MessageLeftRedEnvelopeBean) {
            if (isPageDestroyed()) return
            if (!checkRedEnvelopeOpenable(redEnvelopeBean)) return
            currentRedEnvelope = redEnvelopeBean
            if (groupType == 1 || groupType == 2) {
                // The view model hears only the first tap while not busy, so repeated taps do not
                // notify it again.
                if (!redEnvelopeBusy) {
                    mViewModel.onRedEnvelopeOpen()
                }
                redEnvelopeBusy = true
            }
            val isNewer = redEnvelopeBean.hb_type == 3 || redEnvelopeBean.hb_type == 4
            LogHelper.d("ChatGroupFragment", "is_newer:$isNewer  red_type:${redEnvelopeBean.hb_type}")
            when (groupType) {
                // In group 1 a newer-envelope tap removes the 10 s delayed polling start posted
                // after the page load. Type 4 then goes straight to the expiry check without any
                // ad.
                1 -> if (isNewer) {
                    mDatabind.rvMessages.removeCallbacks(randomMessageRunnable)
                    if (redEnvelopeBean.hb_type == 4) {
                        checkNewerRedExpire(1)
                        return
                    }
                }

                // In group 3 a tap cancels the envelope countdown, so its completion handler sees
                // a cancellation and does not request the next envelope. Calling cancel on an
                // already finished job has no effect.
                3 -> spellSpeedJob?.run {
                    if (!isCancelled || !isCompleted || isActive) {
                        cancel()
                    }
                }
            }
            // Types 1 and 3 show the ad transition first. When it finishes, type 3 is checked for
            // expiry and type 1 is taken with flag 1.
            if (redEnvelopeBean.hb_type == 1 || redEnvelopeBean.hb_type == 3) {
                ADTransitionDialog.show(mActivity, onFinish = {
                    if (isNewer) checkNewerRedExpire(3) else getOneRandomMessage(1)
                })
                return
            }
            // Type 2 shows the tipped transition only when ad_status is 1. Every other case,
            // including type 4 outside group 1, is taken at once with flag 2.
            if (redEnvelopeBean.hb_type == 2 && redEnvelopeBean.ad_status == 1) {
                ADTransitionDialog.showWithTip(mActivity, "观看5s广告即可到账") {
                    getOneRandomMessage(1)
                }
                return
            }
            getOneRandomMessage(2)
        }
    }

    /**
     * The retry view repeats the initial page request with flag 1.
     */
    override fun onRetry() {
        requestMessages(1)
    }

    override fun layoutId() = R.layout.fragment_chat_group

    /**
     * Stores the group type and name so initView reads them back after recreation instead of from
     * the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("chat_group_type", groupType ?: -1)
        outState.putString("chat_group_name", groupName)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A saved bundle always wins, because getInt with a default never returns null. Only
        // without saved state do the arguments apply, and with neither the value is null.
        groupType = savedInstanceState?.getInt("chat_group_type",-1)?:arguments?.getInt("chat_group_type",-1)


        // The two-argument getString returns its default for a missing key, so this test is true
        // only when there is no saved state.
        groupName = if (savedInstanceState?.getString("chat_group_name", "") == null) {
            arguments?.getString("chat_group_name", "")
        } else {
            savedInstanceState.getString("chat_group_name", "")
        }

        // From saved state the value is a String, which never equals false. Only a fresh start
        // whose arguments omit the flag or hold false reaches the throw.
        val isLegalJump: Any? = savedInstanceState?.getString("chat_group_is_legal_jump", "")?:arguments?.getBoolean("chat_group_is_legal_jump", false)
        //如果 isLegalJump为false 提示使用ChatGroupJumpHelper类来跳转
        if (isLegalJump == false) {
            throw IllegalAccessError("Please use 'ChatGroupJumpHelper' to jump!")
        }

        LogHelper.d("ChatGroupFragment", "groupType:$groupType  groupName:$groupName")
        // Groups other than 1 may poll as soon as the page loads. Group 1 first looks for newer
        // envelopes.
        if (groupType != 1) {
            needsRefresh = true
        }

        // Pull-to-refresh stays off until the first successful page load turns it on.
        mDatabind.refreshLayout.setEnabledRefresh(false)
        // Registers only once; onDestroyView unregisters. onChatGroupFinishEvent is the subscriber
        // method.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)

        // 确保状态栏高度
        StatusBarHelper.setTranslucent(activity)
        ViewSizeHelper.setHeight(mDatabind.flStatusBar, StatusBarHelper.getStatusBarHeight(activity))

        // 注册Activity结果启动器
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing extra counts as zero. toPlainString keeps exponent notation out of the
                // amount, for example "1E+1" becomes "10".
                val getMoney = result.data?.getStringExtra("chat_group_get_money") ?: "0.00"
                val moneyDecimal = BigDecimal(getMoney).toPlainString()
                // A pending flag means dismissing the dialog must continue messages. It is cleared
                // here so that one return consumes it.
                if (isResultPending) {
                    isResultPending = false
                    showRedArrivedDialog(moneyDecimal, mNeedSendNewMsg = true, backFromResultPage = true)
                } else {
                    showRedArrivedDialog(moneyDecimal, backFromResultPage = true)
                }
            }
        }.also {
            resultLauncher = it
        }

        // 注册网络变化监听
        setupNetworkChangeReceiver()

        // 下拉刷新
        mDatabind.refreshLayout.setOnRefreshListener {
            if (isPageDestroyed()) return@setOnRefreshListener
            // Flag 2 marks a pull request, unlike the flag 1 initial load.
            requestMessages(2)
        }
        // 输入栏点击
        mDatabind.includeInputBar.root.setOnClickListener {
            // 获取页面信息,为空跳过
            val value = mViewModel.pageData.value?.data
            if (value == null) {
                ToastHelper.show("请耐心等待页面数据加载完成！")
                return@setOnClickListener
            }
            showInputDialog()
        }

        // 设置 RecyclerView
        adapter.register(MessageLeftTextBean::class.java, MessageLeftTextBinder())
        adapter.register(MessageRightTextBean::class.java, MessageRightTextBinder())
        adapter.register(MessageLeftRedEnvelopeBean::class.java, MessageLeftRedEnvelopeBinder(redEnvelopeListener))
        adapter.register(MessageLeftADBean::class.java, MessageLeftADBinder())

        // 消息插入计数，达到数量后请求广告消息
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only notifyItemInserted calls reach this method; the notifyDataSetChanged of a page
            // load does not, so only rows added one by one count toward an ad. Example with
            // appear_ad_msg_num 3: three single-row inserts raise insertCount to 3, an ad is
            // requested and the count returns to 0.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                LogHelper.d("ChatGroupFragment", "has_data_insert:itemCount=$positionStart  itemCount=$itemCount currentInsertMsgCount=${insertCount} appear_ad_msg_num=${pageBean?.appear_ad_msg_num}")
                //如果插入位置的数据类型为 MessageLeftADBean，则不处理
                if (adapter.items[positionStart] is MessageLeftADBean) {
                    return
                }
                insertCount += itemCount
                LogHelper.d("ChatGroupFragment", "final_currentInsertMsgCount=$insertCount")
                if (insertCount >= (pageBean?.appear_ad_msg_num ?: 3)) {
                    LogHelper.d("ChatGroupFragment", "final_current_insert_position=$insertCount")
                    insertPosition = positionStart + 1
                    requestOneFeedMessage()
                    insertCount = 0
                }
            }
        })

        // 绑定 RecyclerView
        mDatabind.rvMessages.run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // Item animations are off, so frequent single-row inserts and range changes rebind
            // without animating.
            itemAnimator = null
            adapter = this@ChatGroupFragment.adapter
        }

        // 列表触摸时暂停自动滚动
        mDatabind.rvMessages.setOnTouchListener { _, event ->
            when (event.action) {
                // Removes any pending resume, so auto-scroll stays off for the whole gesture.
                MotionEvent.ACTION_DOWN -> {
                    LogHelper.d("ChatGroupFragment", "list_down_can_not_scroll")
                    //手指触碰RecyclerView 关闭自动滚动
                    mDatabind.root.removeCallbacks(scrollResumeRunnable)
                    canAutoScroll = false
                }
                MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL -> {
                    LogHelper.d("ChatGroupFragment", "list_up_can_not_scroll")
                    // Auto-scroll comes back static_oper_time seconds after the finger lifts; a
                    // value of 3 gives 3000 ms. A missing value brings it back at once.
                    mDatabind.root.postDelayed(scrollResumeRunnable, (pageBean?.static_oper_time?:0) * 1000L)
                }
            }
            // Returning false leaves the touch to the RecyclerView, so manual scrolling still
            // works.
            false
        }
    }


    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun createObserver() {
        // 页面数据监听
        mViewModel.pageData.observe(this) {
            // The resource goes to the binding before the destroyed check, so the loading and
            // error views follow every state.
            mDatabind.setResource(it)
            if (isPageDestroyed()) {
                return@observe
            }
            //刷新完成
            if (it != null) {
                // pageBean is replaced on every non-null emission, including failures, before the
                // status is checked.
                pageBean = it.data
                if (it.status == Status.SUCCESS) {
                    mDatabind.refreshLayout.setEnabledRefresh(true)
                    mDatabind.refreshLayout.setRefreshing(false)
                    mDatabind.tvTitle.text = "$groupName(${pageBean?.people_num})"
                    // Copies the withdraw figures into refreshBean so the bar and the balance read
                    // one source. ew_tx_task is updated only when it already exists.
                    refreshBean?.apply {
                        user_money = pageBean?.user_money
                        ew_tx_task?.apply {
                            sy_dk_num = pageBean?.sy_dk_num
                            user_video_num = pageBean?.user_video_num
                            video_num = pageBean?.video_num
                            has_de_tx = pageBean?.has_de_tx
                        }
                        hb_tx_task = pageBean?.hb_tx_task
                    }
                    updateWithdrawProgress()

                    // Stays 0 for a full load. A pull sets it to the last newly added row.
                    var scrollPosition = 0
                    when (pageBean?.pageActionType) {
                        // Action 1 rebuilds the whole list from the page.
                        1 -> {
                            itemList?.clear()
                            pageBean?.list?.let {
                                if (it.isNotEmpty()) {
                                    it.forEach {
                                        itemList = appendMessage(it, itemList!!)
                                    }
                                }
                            }
                        }

                        // Action 2 builds the page's rows on their own and inserts them at the top
                        // when pullMoreAddPosition is 1, otherwise at the end. Example: 4 rows
                        // added at the top give scrollPosition 3, the newest of the added rows.
                        2 -> {
                            val redIndex = pageBean?.list?.indexOfFirst {
                                it.type == 1
                            }
                            // An envelope in the batch, or a missing list, marks the first
                            // still-open envelope as run out (status 5); this applies in groups 1
                            // and 2 only.
                            if (redIndex == null || redIndex != -1) {
                                finishTookLastRed()
                            }
                            var tempList: MutableList<Any>? = ArrayList()
                            pageBean?.list?.let {
                                if (it.isNotEmpty()) {
                                    it.forEach {
                                        tempList = appendMessage(it, tempList!!)
                                    }
                                    val newSize = tempList?.size ?: 0
                                    if (newSize > 0) {
                                        scrollPosition = newSize - 1
                                        itemList?.let {
                                            val addPosition = if (pageBean?.pullMoreAddPosition == 1) 0 else adapter.items.size
                                            it.addAll(addPosition, tempList!!)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A load may replace or prepend many rows, so the adapter is rebound in full.
                    // This does not count toward ads.
                    adapter.items = itemList!!
                    adapter.notifyDataSetChanged()

                    if (pageBean?.pageActionType == 1) {
                        if (pageBean?.finish == true) {
                            getString(R.string.chat_group_tip_red_run_out).run {
                                ToastHelper.show(this)
                            }
                        }
                        // After a full load the list moves to the newest message.
                        mDatabind.rvMessages.smoothScrollToPosition((itemList?.size ?: 0) - 1)
                        if (groupType != 1) {
                            startRandomMessage(6)
                        } else {
                            // 检查新人红包
                            if (hasRedEnvelopeType(intArrayOf(3, 4))) {
                                pendingRandomDelay = true
                            } else {
                                needsRefresh = true
                                startRandomMessage(5)
                            }
                            if (pendingRandomDelay) {
                                pendingRandomDelay = false
                                mDatabind.rvMessages.postDelayed(randomMessageRunnable, 10000L)
                            }
                        }
                    } else if (pageBean?.pageActionType == 2) {
                        mDatabind.rvMessages.scrollToPosition(scrollPosition)
                    }

                    val firstRedIndex = pageBean?.list?.indexOfFirst {
                        it.type == 1
                    }
                    //拼手气群倒计时
                    if (groupType == 3 && (firstRedIndex == null || firstRedIndex != -1)) {
                        startSpellSpeedCountDown()
                    }

                    pageBean?.apply {
                        // With the switch at 1, the entry ad shows when DateHelper.isToday(63) is
                        // false or no entry date is stored. The current date is saved each time
                        // the ad shows.
                        if (cpad_switch_mrscjrhbqym == 1) {
                            val todayCanShowCPAD = DateHelper.isToday(63)
                            val enterChatGroupDate = SpHelper.getString("KEY_ENTER_CHAT_GROUP", "") ?: ""
                            if (!todayCanShowCPAD || TextUtils.isEmpty(enterChatGroupDate)) {
                                CpAdHelper.show(mActivity, 10014)
                                SpHelper.putString("KEY_ENTER_CHAT_GROUP", DateHelper.getCurrentDate())
                            }
                        }
                    }
                }
            }
        }

        // 收到随机消息
        mViewModel.randomMessageData.observe(this) {
            // Every reply, empty or not, ends by scheduling the next poll, which keeps the message
            // stream going.
            if (isPageDestroyed()) return@observe
            //判断当前列表是否存在红包 未领取完成
            val size = it?.list?.size ?: 0
            if (it != null && size > 0) {
                val lastRemovePosition = it.list?.indexOfFirst {
                    it.type == 1
                }
                if (lastRemovePosition == null || lastRemovePosition != -1) {
                    finishTookLastRed()
                }
                // Only the first message of the reply is appended.
                val bean = it.list?.get(0)
                val oldSize = itemList?.size ?: 0
                itemList = appendMessage(bean, itemList!!)
                adapter.items = itemList!!
                val listSize = itemList?.size ?: 0
                // Only a message that became a row is announced, the first one of an empty list too.
                if (listSize > oldSize) {
                    val lastIndex = listSize - 1
                    adapter.run {
                        notifyItemInserted(lastIndex)
                        notifyItemRangeChanged(lastIndex - 1, lastIndex)
                    }
                    // The list follows new rows only while the user is not touching it.
                    if (canAutoScroll) {
                        mDatabind.rvMessages.smoothScrollToPosition(lastIndex)
                    }
                }
                // An envelope in the reply, or a missing list, restarts the group 3 countdown if
                // none is running.
                if (groupType == 3 && (lastRemovePosition == null || lastRemovePosition != -1)) {
                    startSpellSpeedCountDown()
                }
                startRandomMessage(4)
            } else {
                // An empty or missing reply still schedules the next poll.
                startRandomMessage(3)
            }
        }
        // 收到广告消息
        mViewModel.feedMessageData.observe(this) {
            if (isPageDestroyed() || it == null) return@observe
            val size = it.list?.size ?: 0
            if (size <= 0) return@observe
            val data = it.list?.get(0)
            val oldSize = itemList?.size ?: 0
            itemList = appendMessage(data, itemList!!)
            adapter.items = itemList!!
            val listSize = itemList?.size ?: 0
            if (listSize > 1) {
                // The ad was appended, so it is announced at the last index whatever position was
                // recorded when it was requested, and only if it became a row.
                val adInsertPosition = listSize - 1
                if (listSize > oldSize) {
                    adapter.notifyItemInserted(adInsertPosition)
                    adapter.notifyItemRangeChanged(adInsertPosition - 1, listSize - 1)
                }
                if (canAutoScroll) {
                    mDatabind.rvMessages.smoothScrollToPosition(listSize - 1)
                }
            }
        }

        // 收到主动拉取回来的消息
        mViewModel.messageBackData.observe(this) {
            if (isPageDestroyed() || it == null) return@observe
            // Every message in the reply is appended. The list is then rebound in full and jumps
            // to the bottom, so these rows do not count toward an ad.
            val list = it.list
            val lastRemovePosition = list?.indexOfFirst {
                it.type == 1
            }
            if (lastRemovePosition == null || lastRemovePosition != -1) {
                finishTookLastRed()
            }
            if (!list.isNullOrEmpty()) {
                list.forEach {
                    itemList = appendMessage(it, itemList!!)
                }
            }
            adapter.items = itemList!!
            adapter.notifyDataSetChanged()
            mDatabind.rvMessages.scrollToPosition((itemList?.size ?: 0) - 1)

            if (groupType == 3 && (lastRemovePosition == null || lastRemovePosition != -1)) {
                startSpellSpeedCountDown()
            }
        }
        // 收到领取红包结果
        mViewModel.takeRedResult.observe(this) {
            onTakeRedResult(it)
        }
        // 收到领取新人红包结果
        mViewModel.newerRedResult.observe(this) {
            onNewerRedGot(it)
        }

        //收到拉取下一个红包信息数据
        mViewModel.nextRedData.observe(this) {
            onNextRedGot(it)
        }

        // 收到新人红包过期检测结果
        mViewModel.newerRedExpireData.observe(this) {
            onNewerRedExpire(it)
        }
        // 收到红包过期通知
        mViewModel.redExpire.observe(this) {
            // Only a true value acts. Groups 1 and 2 mark the first open envelope as run out and
            // release the busy flag, so polls go back to state "0".
            if (isPageDestroyed() || !it) return@observe
            LogHelper.d("ChatGroupFragment", "get_one_random_msg333:expire")
            if (groupType == 1 || groupType == 2) {
                finishTookLastRed()
                redEnvelopeBusy = false
            }
        }
        // 收到页面刷新数据
        mViewModel.pageRefreshData.observe(this) {
            if (isPageDestroyed() || it == null) return@observe
            // The refreshed payload replaces refreshBean entirely before the bar redraws.
            refreshBean = it
            updateWithdrawProgress()
        }
    }

    //处理新人红包结果
    private fun onNewerRedGot(it: ChatGroupResultBean?) {
        // On a newer-envelope success, the tapped row becomes claimed (2) and the busy flag is
        // released. isResultPending makes the later arrival dialog continue messages, and the
        // result page opens marked as a newer envelope.
        if (isPageDestroyed() || it == null) {
            return
        }
        redEnvelopeBusy = false
        currentRedEnvelope?.hb_status = 2
        updateRedEnvelopeStatus(currentRedEnvelope, 2)
        isResultPending = true
        it.is_newer_red = true
        openResultPage(it)
    }

    //处理拉取下一个红包信息数据
    @SuppressLint("NotifyDataSetChanged")
    private fun onNextRedGot(it: ChatGroupGetNextRedBean?) {
        // Handles the next-envelope reply. finish shows the run-out toast. Otherwise one message
        // is appended and may restart the countdown. A null or empty reply sets needsSpellSync
        // again so a later trigger retries.
        if (isPageDestroyed()) return
        val isFinish = it?.finish == true
        if (isFinish) {
            getString(R.string.chat_group_tip_red_run_out).run {
                ToastHelper.show(this)
            }
        } else {
            val size = it?.list?.size ?: 0
            if (it != null && size > 0) {
                val feedMessage = it.list?.get(0)
                itemList = appendMessage(feedMessage, itemList!!)
                adapter.items = itemList!!
                val listSize = itemList?.size ?: 0
                if (listSize > 1) {
                    val newItemPosition = listSize - 1
                    adapter.notifyItemInserted(newItemPosition)
                    adapter.notifyItemRangeChanged(newItemPosition - 1, newItemPosition)
                    if (canAutoScroll) mDatabind.rvMessages.smoothScrollToPosition(newItemPosition)
                }

                val lastRemovePosition = it.list?.indexOfFirst {
                    it.type == 1
                }

                //倒计时
                if (groupType == 3 && (lastRemovePosition == null || lastRemovePosition != -1)) {
                    startSpellSpeedCountDown()
                }
            } else {
                needsSpellSync = true
            }
        }
    }
    //处理新人红包过期检测结果
    private fun onNewerRedExpire(it: ChatGroupNewerRedExpireBean?) {
        if (isPageDestroyed() || it == null) return
        // An unexpired newer envelope is taken behind a loading dialog. An expired one is marked 3
        // and releases the busy flag, and polling is allowed and started.
        if (it.is_expire == false) {
            activity?.run {
                // 显示提示框
                LoadingDialogHelper.show(this, "正在领取中")
            }
            mViewModel.takeNewerRed()
        } else {
            redEnvelopeBusy = false
            updateRedEnvelopeStatus(currentRedEnvelope, 3)
            needsRefresh = true
            startRandomMessage(9)
        }
    }

    //把消息转换成对应的列表条目并追加到列表
    private fun appendMessage(message: ChatGroupMessageBean?, list: MutableList<Any>): MutableList<Any>? {
        // Turns one server message into a row bean and appends it to list. A null message returns
        // null, and a type without a row returns list unchanged.
        message ?: return null
        // Every envelope enters the list as open (hb_status 1), whatever the server sent.
        // finishTookLastRed and startSpellSpeedCountDown look for that status.
        if (message.type == 1) message.hb_status = 1
        message.group_type = groupType
        // The bean is copied through JSON, so fields with matching names fill the row class; type
        // 2, for example, becomes MessageLeftTextBean.
        val json = gson.toJson(message)
        val clazz = when (message.type) {
            1 -> MessageLeftRedEnvelopeBean::class.java      // 左侧红包
            2 -> MessageLeftTextBean::class.java             // 左侧文本
            3 -> MessageRightTextBean::class.java            // 右侧文本
            4 -> MessageLeftADBean::class.java               // 左侧广告
            else -> return list                              // no row shows other types
        }
        // A parse failure is swallowed, and the list comes back without the row.
        runCatching {
            val itemBean = gson.fromJson(json, clazz)
            list.add(itemBean)
        }
        return list
    }
    //处理领取红包结果
    private fun onTakeRedResult(it: ChatGroupResultBean?) {
        // Marks the tapped row as claimed, then shows the result now or after resume. Groups 1 and
        // 2 release the busy flag either way.
        if (isPageDestroyed() || it == null) {
            return
        }
        // 更新RecyclerView中的红包状态
        currentRedEnvelope?.hb_status = 2
        updateRedEnvelopeStatus(currentRedEnvelope, 2)
        // While another screen is in front, the result waits for onResume, which rereads
        // takeRedResult.value.
        if (isResumed) {
            handleTakeRedResult(it)
        } else {
            resumePending = true
        }
        if (groupType == 1 || groupType == 2) {
            redEnvelopeBusy = false
        }
    }

    //判断红包是否可开启
    private fun checkRedEnvelopeOpenable(redEnvelope: MessageLeftRedEnvelopeBean?): Boolean {
        // Decides whether a tap may proceed, showing a toast for each refusal. Refusals are: the
        // same envelope already in a final state, a newer-envelope check in progress, or any take
        // in progress.
        var tempTip: String
        // 同一个红包已处理过时提示其状态
        if (redEnvelope?.hongbao_id == currentRedEnvelope?.hongbao_id) {
            tempTip = when (currentRedEnvelope?.hb_status) {
                2 -> "该红包已领取！" // 红包已领取
                3 -> "该红包已过期！" // 红包已过期
                4 -> "该红包已失效！" // 红包已失效
                5 -> "该红包已领完！" // 红包已领完
                else -> ""
            }
            if (!TextUtils.isEmpty(tempTip)) {
                ToastHelper.show(tempTip)
                return false
            }
        }
        // currentRedEnvelope still holds the previous tap here, because the listener stores the
        // new envelope only after this returns true.
        val redType = currentRedEnvelope?.hb_type
        if (redType == 3 || redType == 4) {
            if (mViewModel.isCheckingNewerRed) {
                tempTip = "该红包检测中，请勿重复操作！"
                ToastHelper.show(tempTip) // 红包检测中
                return false
            }
        }
        if (mViewModel.isTakingRed || mViewModel.isTakingNewerRed) {
            tempTip = "该红包领取中，请勿重复领取！"
            ToastHelper.show(tempTip)
            return false
        }
        return true
    }
    //显示输入消息弹窗
    private fun showInputDialog() {
        // Reuses one input dialog: a dismissed dialog is shown again, and a new one is built when
        // none exists or keepInputDialog asks for it.
        inputDialog?.requestFocus()
        if (inputDialog == null || keepInputDialog) {
            keepInputDialog = false
            inputDialog = ChatGroupInputDialog.show(activity, {
                it.run {
                    // Each text change turns the send button on when the text is not empty and
                    // stores the trimmed text for onSendClick.
                    mDatabind.includeInputBar.tvSend.isActivated = !TextUtils.isEmpty(it)
                    mViewModel.inputContent.value = it.trim()
                }
            }, {
                it.run {
                    // The dialog's own send uses actionType 2, which does not force a new dialog.
                    mDatabind.getClick()?.onSendClick(2)
                    LogHelper.d("ChatGroupFragment", "send_content:$it")
                }
            })
        } else if (inputDialog?.isDismiss() == true) {
            inputDialog?.show()
        }
    }
    //打开领取结果页
    private fun openResultPage(it: ChatGroupResultBean) {
        // The result travels as JSON in the fragment arguments and starts through resultLauncher,
        // so a RESULT_OK return brings the money back to the callback in initView.
        it.group_type = groupType
        val gson = gson.toJson(it)
        BaseReplaceFragmentActivity.startFragment(ChatGroupResultFragment().apply {
            arguments = bundleOf("chat_group_take_red_result" to gson)
        }, mActivity, resultLauncher)
    }
    //处理领取红包结果的展示
    private fun handleTakeRedResult(it: ChatGroupResultBean?) {
        if (it == null) {
            return
        }
        // 小红包（type=2）：显示 ChatGroupRedArrivedDialog
        val redType = currentRedEnvelope?.hb_type
        // Type 2 results stay on this screen in the arrival dialog, and only group 3 continues
        // messages when it closes.
        if (redType == 2) {
            val moneyStr = BigDecimal(it.hongbao_money ?: "0.00").toPlainString()
            // 拼手气群关闭弹窗后继续拉取新消息
            val isHandelGroup = groupType == 3
            showRedArrivedDialog(moneyStr, mNeedSendNewMsg = isHandelGroup)
        } else {
            // Other types open the result page. In group 3, isResultPending makes the dialog shown
            // on return continue messages.
            if (groupType == 3) {
                // 标记为拼手气群的大红包结果,从结果页返回后处理
                isResultPending = true
            }
            openResultPage(it)
        }
    }

    override fun initData() {
        // Controller handles the layout's clicks. The title shows the plain name until the page
        // load adds the member count.
        mDatabind.run {
            setRetryListener(this@ChatGroupFragment)
            setClick(Controller())
            setViewModel(mViewModel)
        }
        mDatabind.tvTitle.text = groupName
    }

    override fun onResume() {
        super.onResume()
        //页面显示时尝试启动随机消息
        startRandomMessage(2)

        if (firstResume) {
            firstResume = false
            requestMessages(1) //flag=1
        }

        if (resumePending) {
            resumePending = false
            // Replays the take result deferred by onTakeRedResult.
            handleTakeRedResult(mViewModel.takeRedResult.value)
        }
        StatusBarHelper.refresh(activity)
    }

    @Synchronized
    private fun startRandomMessage(tag: Int) {
        // Schedules a single delayed poll. tag only marks the caller in the log, and the method is
        // synchronized, so checking and replacing the job happen together.
        if (mActivity == null) return
        //为了区分各个单独位置的起始消息请求来源
        LogHelper.d("ChatGroupFragment", "start_one_random_message_call_position:$tag")
        LogHelper.d("ChatGroupFragment", "start_one_random_message:${mViewModel.isRandomMessageLoading} ${mViewModel.pageData.value?.data != null}   isVisible=$isVisible  isResumed=$isResumed isHidden=$isHidden${ActivityStateHelper.isForeground(mActivity!!)}  $needsRefresh")
        // Nothing starts while a poll is loading, before the page loads, or while the fragment is
        // hidden.
        if (isPageDestroyed()||mViewModel.isRandomMessageLoading ||(mViewModel.pageData.value?.data == null)|| !isVisible) return
        // A poll starts only in the foreground with needsRefresh set. The previous job is
        // cancelled so only one delayed poll exists.
        if (ActivityStateHelper.isForeground(mActivity!!) && needsRefresh) {
            randomMessageJob?.run {
                if (!isCancelled || !isCompleted || isActive) {
                    cancel()
                }
            }
            //随机消息请求 间隔默认5s 可配置
            randomMessageJob = lifecycleScope.launch {
                // Waits ad_msg_rate seconds, 5 by default; a value of 8 gives 8000 ms. Visibility
                // is checked again because the screen can change during the wait.
                delay((pageBean?.ad_msg_rate ?: 5) * 1000L)
                if (isVisible && !isPageDestroyed()) {
                    val tempId = "${groupType}"
                    // State "2" while an envelope is being taken, or always in group 3; "0"
                    // otherwise. The group type is sent as the id.
                    val state = if (!redEnvelopeBusy) {
                        if (groupType == 3) "2" else "0"
                    } else "2" // 领取中
                    mViewModel.getRandomMessage(tempId, state)
                }
            }
        }
    }

    //页面按钮操作：提现、返回、发送消息、打款
    inner class Controller {
        /**
         * 开启提现
         */
        fun onWithdrawClick() {
            LogHelper.d("ChatGroupFragment", "click_withdraw")
            // Nothing happens until a page load or refresh has supplied the envelope withdraw
            // task.
            if (refreshBean?.hb_tx_task == null) return
            LogHelper.d("ChatGroupFragment", "withdraw_info_json:${gson.toJson(refreshBean?.hb_tx_task)}")
            // 使用 WithdrawEntryHelper 启动提现流程
            WithdrawEntryHelper.getInstance().start(
                mActivity,
                this@ChatGroupFragment,
                refreshBean?.user_money?.toDouble() ?: 0.0,
                refreshBean?.hb_tx_task?.total_num ?: 0,
                refreshBean?.hb_tx_task?.lq_num ?: 0,
                onBackFromResult = {
                    handleBackFromResult()
                }
            )
        }

        /**
         * 返回
         */
        fun onBackClick() {
            LogHelper.d("ChatGroupFragment", "click_back")
            activity?.finish()
        }

        /**
         * 发送消息
         */
        fun onSendClick(actionType: Int) {
            // Throttled under the "send_msg" key with an 800 ms window, the same key
            // onLotteryClick uses.
            if (!ClickThrottle.isAllowed("send_msg", 800)) return
            LogHelper.d("ChatGroupFragment", "click_send")
            val content = mViewModel.inputContent.value?.trim()
            if (TextUtils.isEmpty(content)) {
                getString(R.string.chat_group_what_you_say).run {
                    ToastHelper.show(this)
                }
                return
            }
            if (itemList == null || isPageDestroyed()) return
            // The user's message appears at once as a right-side row before the send request,
            // named "我" when no nickname is set.
            MessageRightTextBean().apply {
                msg = content
                val tempName = UserInfoHelper.getInstance().nickname
                name = if (TextUtils.isEmpty(tempName)) "我" else tempName
                touxiang = UserInfoHelper.getInstance().avatar
                type = 3
            }.run {
                // actionType 1 keeps the input dialog for further sends by forcing a new dialog on
                // the next open.
                if (actionType == 1) { // 继续发送 不关闭输入法弹窗
                    keepInputDialog = true
                }
                //清空缓存输入框消息
                mViewModel.inputContent.value = ""
                mDatabind.includeInputBar.tvSend.isActivated = false
                // This insert also reaches the adapter observer, so the user's own messages count
                // toward the next ad.
                itemList?.add(this)
                val size = itemList?.size ?: 0
                if (size > 0) {
                    //刷新消息添加的最新一条的消息到列表 RecyclerView 中
                    val index = size - 1
                    adapter.notifyItemInserted(index)
                    adapter.notifyItemRangeChanged(index - 1, index)   //更新相同区域的内容
                    mDatabind.rvMessages.scrollToPosition(index)
                    mViewModel.sendMessage("$groupType")
                }
            }
        }

        /**
         * 打款入口点击 - 视频任务完成时弹出抽奖
         */
        fun onLotteryClick() {
            if (!ClickThrottle.isAllowed("send_msg", 800)) return
            // The checks run in order: no chances left, then no video task, then progress.
            // Example: video_num 5 and user_video_num 3 show the tip with 2 videos left.
            val toWithdrawTotalVideo = refreshBean?.ew_tx_task?.video_num ?: 0 // 需要观看的视频数
            val userWithdrawTotalVideo = refreshBean?.ew_tx_task?.user_video_num ?: 0 // 用户已观看的视频数
            val userWithdrawDayVideo = refreshBean?.ew_tx_task?.sy_dk_num ?: 0 // 剩余打款机会数

            // 打款机会为0时提示
            if (userWithdrawDayVideo <= 0) {
                ToastHelper.show("今日打款机会已用完，请明日再来！")
                return
            }

            // 没有视频任务时隐藏进度条并提示
            if (toWithdrawTotalVideo <= 0) {
                mDatabind.includeMoneyWithdrawProgress.root.gone()
                ToastHelper.show("暂无现金打款任务！")
                return
            }
            // 可打款时弹出抽奖页
            if (userWithdrawTotalVideo >= toWithdrawTotalVideo) {
                // The lottery's finish listener redraws the bar from refreshBean.
                NineLotteryFragment.newInstance().apply {
                    setOnFinishListener {
                        updateWithdrawProgress()
                    }
                }.showDialog(parentFragmentManager)
            } else {
                ChatGroupMoneyWithdrawTipDialog.show(mActivity, toWithdrawTotalVideo - userWithdrawTotalVideo, userWithdrawDayVideo)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateWithdrawProgress() {
        // 先更新余额展示
        mViewModel.userMoney.value = refreshBean?.user_money.toString()

        // 处理打款进度条逻辑
        val hasDeposited = refreshBean?.ew_tx_task?.has_de_tx == 1 // 是否已打款
        // has_de_tx of 1 hides the bar for this load.
        if (hasDeposited) {
            mDatabind.includeMoneyWithdrawProgress.root.gone()
            return
        }
        val toWithdrawTotalVideo = refreshBean?.ew_tx_task?.video_num ?: 0 // 需要观看的视频数
        val userWithdrawTotalVideo = refreshBean?.ew_tx_task?.user_video_num ?: 0 // 用户已观看的视频数

        // 有视频任务时才显示打款进度条
        if (toWithdrawTotalVideo > 0) {
            // Example: video_num 5 and user_video_num 3 show the bar at 3 of 5 with the text
            // "3/5".
            mDatabind.includeMoneyWithdrawProgress.run {
                if (root.visibility != View.VISIBLE) {
                    root.visible()
                }
                progressBar.max = toWithdrawTotalVideo
                progressBar.progress = userWithdrawTotalVideo
                tvProgress.text = "${progressBar.progress}/${progressBar.max}"
            }
        } else {
            mDatabind.includeMoneyWithdrawProgress.root.gone()
        }
    }

    override fun onDestroyView() {
        // Stops both coroutines, closes the loading dialog and undoes the EventBus and receiver
        // registrations made in initView, so none of them act on a destroyed view.
        LoadingDialogHelper.dismiss()
        spellSpeedJob?.run { if (!isCancelled) cancel() }
        randomMessageJob?.run { if (!isCancelled) cancel() }
        EventBus.getDefault().takeIf { it.isRegistered(this) }?.unregister(this)
        mActivity?.unregisterReceiver(networkReceiver)
        super.onDestroyView()
    }

    /**
     * Posted on the list 10 s after a group 1 load that held newer envelopes. It allows polling
     * and starts it.
     */
    private val randomMessageRunnable = Runnable {
        needsRefresh = true
        startRandomMessage(1)
    }

    /**
     * Posted when a touch ends. Once auto-scroll is back, the list moves to the last row.
     */
    private val scrollResumeRunnable = Runnable {
        LogHelper.d("ChatGroupFragment", "list_up_count_down_can_scroll")
        canAutoScroll = true
        val lastIndex = adapter.items.size
        if (lastIndex > 0) {
            mDatabind.rvMessages.smoothScrollToPosition(lastIndex - 1)
        }
    }

    private fun setupNetworkChangeReceiver() {
        // Listens for the connectivity broadcast. Each change, at most one per 800 ms, restarts
        // polling, and in group 3 it retries an owed next-envelope request.
        networkReceiver = NetworkChangeReceiver()

        networkReceiver?.setOnNetworkChangeListener {

            if (!ClickThrottle.isAllowed("networkChange", 800)) return@setOnNetworkChangeListener
            //网络切换后重新启动随机消息
            startRandomMessage(8)
            if (groupType == 3) {
                startPendingSpellSync()
            }
        }
        val intentFilter = IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
        mActivity?.run {
            registerReceiver(networkReceiver, intentFilter)
        }
    }

    @Synchronized
    private fun startPendingSpellSync() {
        // 检查是否需要同步
        if (!needsSpellSync || isPageDestroyed() || !isVisible) {
            return
        }
        if (!ActivityStateHelper.isForeground(mActivity!!)) {
            return
        }

        needsSpellSync = false
        mViewModel.getNextRed("$groupType")
    }

    private fun showRedArrivedDialog(money: String, mNeedSendNewMsg: Boolean? = false, backFromResultPage: Boolean? = false) {
        // The position is measured once and also saved in SpHelper under
        // "KEY_CHAT_GROUP_MONEY_REGION_TOP".
        if (moneyRegionTop <= 0) {
            // 记录金额区域的位置
            val location = IntArray(2)
            mDatabind.includeMoneyRegion.root.getLocationInWindow(location)
            moneyRegionTop = location[1]
            SpHelper.putInt("KEY_CHAT_GROUP_MONEY_REGION_TOP", moneyRegionTop)
            LogHelper.d("ChatGroupFragment", "money_region_x:${DensityHelper.px2dp(location[0])},y:${DensityHelper.px2dp(location[1])}")
        }

        // Closing the dialog refreshes page info and runs the small-envelope and back-from-result
        // ad counters. It then continues messages: group 1 by polling, group 3 by fetching the
        // next envelope. The second callback opens withdrawal.
        ChatGroupRedArrivedDialog.show(mActivity, refreshBean?.user_money ?: "0.00", money, moneyRegionTop, {
            // 关闭弹窗后刷新页面信息
            requestGroupPage()
            if (currentRedEnvelope?.hb_type == 2) {
                checkSmallRedPacket()
            }
            if (backFromResultPage == true) {
                handleBackFromResult()
            }
            if (mNeedSendNewMsg == true) {
                when (groupType) {
                    1 -> {
                        needsRefresh = true
                        startRandomMessage(7)
                    }
                    3 -> {
                        needsSpellSync = true
                        startPendingSpellSync()
                    }
                }
            }
        }, {
            mDatabind.getClick()?.onWithdrawClick()
        })
    }

    private fun handleBackFromResult() {
        // Counts returns from the result page and shows an ad when the count reaches the
        // configured value. Example with a value of 3 and a stored count of 1: the count becomes 2
        // and is saved; the next return reaches 3, shows the ad and saves 0. The first call in a
        // fragment instance always starts from 0, because lastBackResultCount begins at 0.
        val curBackFromResultNum = pageBean?.cpad_switch_reward_run_view ?: 0 // CPAD 出现频次
        if (curBackFromResultNum > 0) {
            val localBackFromResultNum = SpHelper.getInt("KEY_CHAT_GROUP_BACK_FROM_RESULT_COUNT", 0)
            val realLocalBackFromResultNum = if (lastBackResultCount == curBackFromResultNum) {
                localBackFromResultNum
            } else {
                lastBackResultCount = curBackFromResultNum
                0 // 配置变化,重置计数
            }
            val backFromCount = realLocalBackFromResultNum + 1

            LogHelper.d("ChatGroupFragment", "back_from_count=$backFromCount  curBackFromResultNum=$curBackFromResultNum")
            var savedCount = 0
            // 达到触发次数时展示广告并重置计数
            if (backFromCount >= curBackFromResultNum) {
                CpAdHelper.show(mActivity, 10015)
            } else {
                // 未达到触发次数,累加计数
                savedCount = backFromCount
            }
            SpHelper.putInt("KEY_CHAT_GROUP_BACK_FROM_RESULT_COUNT", savedCount)
        }
    }

    private fun finishTookLastRed(): Unit {
        // Only groups 1 and 2 act. The first envelope still open (status 1), counted from the top,
        // becomes status 5, and the scan stops there.
        if (groupType == 1 || groupType == 2) {
            LogHelper.d("ChatGroupFragment", "finish_took_last_red start")
            for (i in 0 until adapter.items.size) {
                if (adapter.items[i] is MessageLeftRedEnvelopeBean) {
                    val item = adapter.items[i] as MessageLeftRedEnvelopeBean
                    if (item.hb_status == 1) {
                        LogHelper.d("ChatGroupFragment", "finish_took_last_red position=$i")
                        updateRedEnvelopeStatus(item, 5)
                        break
                    }
                }
            }
        }
    }

    private fun requestMessages(flag: Int, scene: Int? = 1) {
        // Flag and group type go to the view model as strings; scene defaults to 1.
        mViewModel.getChatGroupPage("$flag", "$groupType", scene)
    }

    private fun requestGroupPage() {
        mViewModel.refreshPageInfo()
    }

    private fun startSpellSpeedCountDown() {
        LogHelper.d("ChatGroupFragment", "spell_speed_group_count_down_job:${spellSpeedJob?.isCompleted}  ${spellSpeedJob?.isCancelled} ${spellSpeedJob?.isActive}")
        // 如果 job 不为空且尚未结束，则不重复启动
        if (spellSpeedJob != null && spellSpeedJob?.isCompleted == false) {
            return
        }
        // 当前未领取状态的红包
        val item = adapter.items.firstNotNullOfOrNull {
            if ((it is MessageLeftRedEnvelopeBean) && it.hb_status == 1) it else null
        }
        val endTime = (item?.expire ?: 0).also {
            LogHelper.d("ChatGroupFragment", "spell_speed_group_count_down:$it")
        }
        // 有红包且倒计时大于 0 才启动
        if (item != null && endTime > 0) {
            val job = lifecycleScope.launch {
                delay(endTime * 1000L)
            }
            spellSpeedJob = job
            // A cancelled job completes with a throwable and does nothing. A normal finish marks
            // the next envelope as owed and requests it.
            job.invokeOnCompletion { throwable ->
                LogHelper.d("ChatGroupFragment", "start_next_red:${throwable?.localizedMessage}  ${throwable?.message}")
                if (throwable != null) return@invokeOnCompletion
                //倒计时正常结束，拉取下一个红包
                needsSpellSync = true
                startPendingSpellSync()
            }
        }
    }

    private fun checkNewerRedExpire(position: Int) {
        // position only marks the caller in the log. The loading dialog stays up while the view
        // model runs the check.
        LogHelper.d("ChatGroupFragment", "check_newer_red_expire:call_position=$position")
        // 显示提示框
        mActivity?.run {
            LoadingDialogHelper.show(this, "检测中")
        }
        mViewModel.checkNewerRedExpire()
    }
    // 判断列表中是否存在指定类型的红包
    @Synchronized
    private fun hasRedEnvelopeType(values: IntArray): Boolean {
        // Scans every row and returns true when any envelope's hb_type is in values; intArrayOf(3,
        // 4), for example, finds newer envelopes.
        var hasRedEnvelope = false
        for (i in 0 until adapter.items.size) {
            val node = if (adapter.items[i] is MessageLeftRedEnvelopeBean) adapter.items[i] as MessageLeftRedEnvelopeBean else null
            if (node != null) {
                values.forEach {
                    if (node.hb_type == it) {
                        hasRedEnvelope = true
                    }
                }
            }
        }
        return hasRedEnvelope
    }
    // 更新对应状态
    private fun updateRedEnvelopeStatus(envelope: MessageLeftRedEnvelopeBean?, status: Int) {
        // The row is found with indexOf, so a null or absent envelope changes nothing. A match is
        // updated in place and rebound.
        val index = adapter.items.indexOf(envelope)
        if (index != -1 && adapter.items[index] is MessageLeftRedEnvelopeBean) {
            (adapter.items[index] as MessageLeftRedEnvelopeBean).hb_status = status
            adapter.notifyItemChanged(index)
        }
    }

    //领取当前红包
    private fun getOneRandomMessage(flag: Int) {
        // Takes currentRedEnvelope through the view model behind a loading dialog. flag only
        // appears in the log, and with no current envelope the id is empty.
        LogHelper.d("ChatGroupFragment", "get_one_random_msg222:$flag  ${currentRedEnvelope?.hongbao_id}")
        mActivity?.run {
            // 显示提示框
            LoadingDialogHelper.show(this, "正在领取中")
        }
        val hongbaoId = currentRedEnvelope?.hongbao_id ?: ""
        val groupType = "$groupType"
        mViewModel.takeRed(hongbaoId, groupType)
    }

    //接收视频观看完成后的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatGroupFinishEvent(event: ChatGroupFinishEvent?) {
        if (isPageDestroyed() || event == null) return
        // Only the fragment whose hashCode the event carries reacts, so other chat-group screens
        // ignore the event.
        if (event.pageHashCode != hashCode()) return

        if (!ClickThrottle.isAllowed("ChatGroupFinishEvent", 800)) return
        LogHelper.d("ChatGroupFragment", "finish_video_event:${gson.toJson(event)}")
        // The same openability checks as a tap run again before acting.
        if (!checkRedEnvelopeOpenable(currentRedEnvelope)) return

        // With type 24002, result 10001 takes the envelope, or checks its expiry first when extra
        // is "take_newer_red". Results 10002 to 10004 take it too, and other values do nothing.
        if (event.type == 24002) {
            if (currentRedEnvelope == null) return
            when (event.adResultType) {
                10001 -> {
                    //如果是领取新人红包
                    if (TextUtils.equals(event.extra, "take_newer_red")) {
                        checkNewerRedExpire(2)
                    } else {
                        getOneRandomMessage(3)
                    }
                }
                10002, 10003, 10004 -> {
                    getOneRandomMessage(4)
                }
            }
        }
    }

    private fun requestOneFeedMessage() {
        mActivity ?: return
        LogHelper.d("ChatGroupFragment", "request_one_feed_message:${mViewModel.isFeedMessageLoading} ${mViewModel.pageData.value?.data != null}   $isVisible  ${ActivityStateHelper.isForeground(mActivity!!)}")
        // No ad is requested while one is loading, before the page loads, while hidden, or when
        // the activity is not in the foreground.
        if (isPageDestroyed() || mViewModel.isFeedMessageLoading || mViewModel.pageData.value?.data == null || !isVisible) return
        if (ActivityStateHelper.isForeground(mActivity!!) && isVisible && !isPageDestroyed()) {
            mViewModel.getFeedMessage()
        }
    }

    private fun checkSmallRedPacket() {
        // Shows an ad once enough small envelopes have been taken since the last stored count.
        // Example: stored 2, xehb_num "5" and rate "3" give a difference of 3, so 5 is stored and
        // the ad shows. A non-numeric value or an unchanged count does nothing.
        val data = mViewModel.takeRedResult.value ?: return

        // 上次记录的小红包次数
        val time = SpHelper.getInt("KEY_GET_SMALL_RED_PACKET_CPAD", 0)
        // 需要领取多少次拉起CPAD
        val contrastNumber = (AppConfigHolder.appConfig?.xehb_ad_cp_rate ?: "0").toIntOrNull()

        // 当前小红包领取次数
        val currentNumber = (data.xehb_num ?: "0").toIntOrNull()
        if (contrastNumber == null || currentNumber == null) return

        // 本次和上次的次数是否一样
        if (time == currentNumber) return

        // 判断次数差距是否达到需要拉起的次数
        val difference = currentNumber - time
        if (difference >= contrastNumber) {
            SpHelper.putInt("KEY_GET_SMALL_RED_PACKET_CPAD", currentNumber)
            // 拉起CPAD
            CpAdHelper.show(requireActivity(), AdPositions.SMALL_RED_PACKET)
        }
    }


}
