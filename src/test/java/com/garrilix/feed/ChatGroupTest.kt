/*
 * Drives the chat group page in BaseReplaceFragmentActivity against the test server. Each test
 * reads the MultiTypeAdapter items, page texts and shown dialogs. open launches home and rebuilds
 * the group page it starts in controller c, and reopen replaces that page. advance moves timers
 * such as the 5 s message stream, while waitFor and net let network answers land. n counts
 * requests per endpoint to check how many calls each behaviour sends.
 */
package com.garrilix.feed

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garrilix.common.bean.chat_group.ChatGroupMessageBean
import com.garrilix.common.bean.chat_group.ChatGroupRandomMessageBean
import com.garrilix.feed.chat_group.bean.*
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupMoneyWithdrawTipDialog
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The chat group page against the server stand-in. */
@Config(qualifiers = "w360dp-h780dp")
class ChatGroupTest : AppTestSupport() {
    /**
     * reopen destroys the old controller before building a new one, and close destroys it after
     * each test.
     */
    private var c: ActivityController<BaseReplaceFragmentActivity>? = null
    private val act get() = c!!.get()
    private val rv get() = act.findViewById<RecyclerView>(R.id.rvMessages)
    private val items get() = (rv.adapter as me.drakeet.multitype.MultiTypeAdapter).items
    /**
     * The red envelope items in list order; row(k) and the hb_status checks index into this list.
     */
    private val reds get() = items.filterIsInstance<MessageLeftRedEnvelopeBean>()
    /**
     * Counts requests whose path ends in the given endpoint name.
     */
    private fun n(p: String) = server.received.count { it.path.endsWith("/$p") }
    private fun v(id: Int) = act.findViewById<View>(id)
    /**
     * Looks the id up in the dialog shown most recently.
     */
    private fun dv(id: Int) = shownDialogs().last().findViewById<View>(id)
    /**
     * Asserts that every text is present on the page, or in the shown dialogs when d is true.
     */
    private fun has(vararg t: String, d: Boolean = false) = assertTrue((if (d) dialogTexts() else texts(act)).containsAll(t.toList()))
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private val wd get() = com.garrilix.feed.ui.fragment.FeedWithdrawFragment.getInstance()
    /**
     * The server's money with two decimals and the 元 suffix; for example 0.3 gives "0.30元".
     */
    private fun yuan() = "%.2f元".format(server.money)
    /**
     * Reads -1 when the count was never written.
     */
    private fun backs() = unnamed.SpHelper.getInt("KEY_CHAT_GROUP_BACK_FROM_RESULT_COUNT", -1)
    /**
     * Sleeps 300 ms so network threads can answer, then drains the looper once.
     */
    private fun net() = waitFor { Thread.sleep(300); true }
    /**
     * Action 0 is ACTION_DOWN and 1 is ACTION_UP, both sent at (9, 9) inside the list.
     */
    private fun touch(a: Int) = rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 9f, 9f, 0))
    /**
     * Waits for a dialog text starting with "+0.", which is the credited amount shown after a
     * payout.
     */
    private fun arrived() = waitFor { dialogTexts().any { it.startsWith("+0.") } }
    /**
     * Each of k rounds moves the clock 5 s and then waits until the list has grown, so every round
     * needs at least one new item.
     */
    private fun stream(k: Int) = repeat(k) { val s = items.size; advance(5_000); waitFor { items.size > s } }
    private fun field(k: Class<*>, f: String, o: Any?) = k.getDeclaredField(f).apply { isAccessible = true }.get(o)
    /**
     * Reads the size of ViewTreeObserver's private global layout listener list by reflection.
     * Tests compare it before and after to catch listeners left behind.
     */
    private fun layoutListeners() = field(android.view.ViewTreeObserver::class.java, "mOnGlobalLayoutListeners", act.window.decorView.viewTreeObserver)
        ?.let { it.javaClass.getDeclaredMethod("size").apply { isAccessible = true }.invoke(it) } ?: 0

    /**
     * Seeds the server's random so each test sees repeatable content, and marks WeChat as bound.
     */
    private fun open(seed: Int, group: String? = null) {
        server.run { random = kotlin.random.Random(seed); wechatBound = true }
        val home = launch()
        val sh = shadowOf(home)
        // Waits until home has started its first activity before any tap.
        waitFor { sh.peekNextStartedActivity() != null }
        // The clickable row is two levels above the TextView that holds the group's name.
        if (group != null) (find(home.window.decorView, group)!!.parent.parent as View).performClick()
        reopen(sh.nextStartedActivity)
    }

    private fun build(i: Intent) = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, i).setup()

    /**
     * Defaults to the current page's intent, so the same group is rebuilt from scratch; it then
     * waits until the list has items.
     */
    private fun reopen(i: Intent = act.intent) {
        c?.pause()?.stop()?.destroy()
        c = build(i)
        waitFor { items.isNotEmpty() }
    }

    /**
     * Scrolls the k-th envelope into view, advancing 20 ms per loop until it is laid out, and
     * returns its llRedEnvelope view for tapping.
     */
    private fun row(k: Int): View {
        val i = items.indexOf(reds[k])
        rv.scrollToPosition(i)
        waitFor { advance(20); rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.llRedEnvelope)
    }

    /**
     * Waits for a started-for-result activity with requestCode 0 or more and builds it. It then
     * reads its texts, taps back, and feeds the result to the page before destroying it.
     */
    private fun result(): List<String> {
        var r: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitFor { r = shadowOf(act).nextStartedActivityForResult?.takeIf { it.requestCode >= 0 }; r != null }
        val rc = build(r!!.intent)
        val a = rc.get()
        return texts(a).also {
            a.findViewById<View>(R.id.tvResultBack).performClick()
            shadowOf(act).receiveResult(r!!.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
            rc.pause().stop().destroy()
        }
    }

    @After
    fun close() {
        // Skips a controller whose activity is already destroyed, because
        // pageStreamsRefreshesAndStops closes the page itself.
        c?.takeIf { !act.isDestroyed }?.pause()?.stop()?.destroy()
    }

    @Test
    fun pageStreamsRefreshesAndStops() {
        open(0, "红包接龙群")
        has("红包接龙群(865)", "0.00元", "刚提现了0.3元", "领取红包")
        stream(3)
        // Streaming ends with an ad row in last place.
        waitFor { items.last() is MessageLeftADBean }
        has("广告 · 聊天群信息流广告")
        assertEquals(listOf(5, 1, 1), reds.map { it.hb_status })
        val s = items.size
        (act.supportFragmentManager.fragments[0] as ChatGroupFragment).mViewModel.randomMessageData.value =
            ChatGroupRandomMessageBean().apply { list = mutableListOf(ChatGroupMessageBean().apply { type = 5 }) }
        (field(SwipeRefreshLayout::class.java, "mListener", v(R.id.refreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The injected type 5 message plus the refresh must grow the list by exactly five rows.
        waitFor { items.size == s + 5 }
        close()
        val r = n("random_message")
        advance(20_000); net()
        // Once the page is closed, 20 s of clock brings no further random_message request, so the
        // stream stops with the page.
        assertEquals(r, n("random_message"))
    }

    @Test
    fun recreatedPageStaysOnItsGroup() {
        open(0, "红包接龙群")
        // recreate rebuilds the activity from saved state. The page must keep its group, and an
        // envelope must still pay out.
        c!!.recreate(); waitFor { items.isNotEmpty() }
        has("红包接龙群(865)")
        stream(1)
        row(1).performClick(); advance(1_100); arrived()
    }

    @Test
    fun touchHoldsScrollNetworkRestartsStream() {
        open(0, "红包接龙群")
        stream(4); advance(1_000)
        touch(0)
        stream(1); advance(500)
        // While a touch is down, arriving items do not scroll the list to the bottom.
        assertTrue(rv.canScrollVertically(1))
        touch(1)
        advance(2_500); assertTrue(rv.canScrollVertically(1))
        // After release the list stays put for 2.5 s and reaches the bottom within the next
        // second.
        advance(1_000); assertFalse(rv.canScrollVertically(1))
        server.maintenance = true
        val r = n("random_message") + 1
        advance(5_000); waitFor { n("random_message") == r }; net()
        server.maintenance = false
        advance(20_000); net()
        // One random_message request fails during maintenance. After that the stream stays stopped
        // for 20 s even though the server has recovered.
        assertEquals(r, n("random_message"))
        // The connectivity broadcast that NetworkChangeReceiver reacts to must restart the stream.
        act.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        stream(1)
    }

    @Test
    fun smallEnvelopeArrivesRepeatTapRefused() {
        open(0, "红包接龙群")
        row(1).performClick()
        has("观看5s广告即可到账", d = true)
        advance(1_100); arrived()
        // After 1.1 s the envelope pays out. The dialog shows the credited amount while the page
        // still reads 0.00元.
        has("0.00元", "+" + yuan(), d = true)
        dv(R.id.tvWithdraw).performClick(); waitFor { true }
        assertTrue(wd.isAdded)
        wd.dismiss()
        // Two seconds after the withdraw page is dismissed, the page shows the new balance and no
        // dialog is left.
        advance(2_000); waitFor { yuan() in texts(act) }
        assertTrue(shownDialogs().isEmpty())
        row(1).performClick()
        // A second tap on the same envelope is refused with a toast.
        assertEquals("该红包已领取！", toast())
    }

    @Test
    fun sendsTextRefusesBlank() {
        open(0)
        // Taken before the input bar is used and compared at the end, so the keyboard dialog
        // leaves no global layout listener behind.
        val listening = layoutListeners()
        for (t in listOf("你好", "  ")) {
            advance(1_000)
            v(R.id.includeInputBar).performClick()
            waitFor { true } // a layout pass before the keyboard has opened keeps the dialog
            (dv(R.id.etInput) as android.widget.EditText).setText(t)
            // Both the dialog's send button and the page's send button are activated, even for the
            // blank text.
            assertTrue(dv(R.id.tvSend).isActivated && v(R.id.tvSend).isActivated)
            dv(R.id.tvSend).performClick()
        }
        // The blank second round is refused with this toast.
        assertEquals("说点什么吧～", toast())
        waitFor { texts(act).any { it.startsWith("@新用户") } }
        has("你好")
        ShadowToast.reset()
        // The page's own send button with nothing typed is also refused, so send_message stays at
        // 1.
        v(R.id.tvSend).performClick()
        assertEquals("说点什么吧～", toast())
        assertEquals(1, n("send_message"))
        // With the list emptied, a new message must still be sent and shown.
        items.clear(); rv.adapter!!.notifyDataSetChanged()
        advance(1_000)
        (dv(R.id.etInput) as android.widget.EditText).setText("好")
        dv(R.id.tvSend).performClick()
        waitFor { n("send_message") == 2 && "好" in texts(act) }
        // The listener count matches the one taken before the test, so none were left behind.
        assertEquals(listening, layoutListeners())
    }

    @Test
    fun payoutLotteryAndWithdraw() {
        open(0)
        has("0/3")
        v(R.id.tvPayout).performClick()
        // With 0/3 videos watched, payout opens a tip that 3 more are needed, and continue closes
        // it.
        has("再看3个视频即可现金打款", "今日剩余1次打款机会", d = true)
        dv(R.id.tvContinue).performClick()
        assertTrue(shownDialogs().isEmpty())
        var continued = 0
        ChatGroupMoneyWithdrawTipDialog.show(act) { continued++ }
        dv(R.id.tvContinue).performClick()
        // show with a callback runs it exactly once when continue is tapped.
        assertEquals(1, continued)
        for (k in listOf(1, 0)) {
            v(R.id.tvWithdraw).performClick(); net()
            wd.dismiss(); waitFor { true }
            // Each round trip to withdraw changes the stored back count: 1 after the first trip, 0
            // after the second.
            assertEquals(k, backs())
        }
        server.chatVideos = 3
        reopen(); advance(1_000)
        // With three videos watched, the progress reads 3/3 and payout turns into a lottery with
        // one draw.
        has("3/3")
        v(R.id.tvPayout).performClick(); waitFor { "剩余抽奖次数：1" in dialogTexts() }
        dv(R.id.tvLotteryDraw).performClick(); waitFor { "开心收下" in dialogTexts() }
        dv(R.id.tvLotteryResultConfirm).performClick(); waitFor { true }
        assertTrue(shownDialogs().isEmpty())
        reopen()
        has(yuan())
        // After the prize is taken and the page reopened, the balance shows and the progress bar
        // is gone.
        assertEquals(View.GONE, v(R.id.includeMoneyWithdrawProgress).visibility)
    }

    @Test
    fun busyAndRefusedTakesToast() {
        // Seed 4 gives a big envelope in first place and a smaller one second.
        open(4, "红包接龙群")
        val big = row(0)
        row(1).performClick(); big.performClick()
        // Tapping the big envelope while the second is being taken is refused as busy.
        assertEquals("该红包领取中，请勿重复领取！", toast())
        waitFor { reds[1].hb_status == 2 }; advance(3_000)
        row(0).performClick(); advance(1_100); waitFor { reds[0].hb_status == 5 }
        assertEquals("该红包已领完！", toast())
        // Two envelopes end with statuses 5 and 2, after exactly two take_red requests.
        assertEquals(listOf(5, 2, 2), reds.map { it.hb_status } + n("take_red"))
    }

    @Test
    fun newerEnvelopeCheckedTakenStartsStream() {
        open(1)
        row(0).also { it.performClick(); it.performClick() }
        // A double tap on the newer envelope while it is being checked is refused with a toast.
        assertEquals("该红包检测中，请勿重复操作！", toast())
        assertTrue(result().contains(yuan()))
        // The result page shows the balance, and newer_red_expire is sent only once.
        assertEquals(1, n("newer_red_expire"))
        arrived(); advance(2_000)
        stream(1)
    }

    @Test
    fun finishEventTakesBigEnvelopeToResult() {
        open(0, "拼手气红包群")
        row(0).performClick()
        // Posts a finish event addressed by the fragment's hashCode, which takes the big envelope
        // to its result page.
        org.greenrobot.eventbus.EventBus.getDefault().post(com.garrilix.common.event.ChatGroupFinishEvent(act.supportFragmentManager.fragments[0].hashCode(), 24002, 10002, null))
        assertTrue(result().containsAll(listOf("领取记录", "新用户", yuan())))
        arrived(); advance(2_000)
        waitFor { reds.size == 2 }
        // Back from the result, a second envelope arrives and the back count reads 1.
        assertEquals(1, backs())
    }

    @Test
    fun spellCountdownFetchesNextUnlessTapped() {
        open(0, "拼手气红包群")
        val u = c!!.also { c = null }
        // Keeps the first page alive in u while a second page for the same group runs, and only
        // the second page is tapped.
        reopen(u.get().intent)
        row(0).performClick()
        advance(20_000); waitFor { n("next_red") == 1 }
        net()
        // After the 20 s countdown exactly one next_red request is sent, matching the single
        // untapped page.
        assertEquals(1, n("next_red"))
        u.pause().stop().destroy()
    }
}
