/*
 * Exercises the withdraw page dialog of FeedWithdrawFragment against the test server. open sets
 * the balance and the watched-video count, clears the fragment's cached instance, launches the
 * home activity and waits until the page lists 0.3元. Each tap first moves the clock 900 ms, then
 * searches the shown dialogs from the newest down. Results are checked through the dialog's views
 * and the requests the server recorded. The tests cover normal and large withdrawals, a tap before
 * the list loads, selection and links, red packets on a short balance, and video tasks.
 */
package com.garrilix.feed

import android.view.View
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.feed.ui.MainActivity
import com.garrilix.feed.ui.fragment.FeedWithdrawFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import unnamed.AppConfigHolder

class WithdrawTest : AppTestSupport() {
    private val page get() = FeedWithdrawFragment.getInstance()
    private fun pv() = page.requireDialog().window!!.decorView
    private fun tv(id: Int) = pv().findViewById<android.widget.TextView>(id)
    /**
     * The button text followed by whether it has a start icon, e.g. "快速赚钱true".
     */
    private fun btn() = tv(R.id.tvWithdraw).run { "$text${compoundDrawablesRelative[0] != null}" }
    private fun item(t: String) = find(pv(), t)!!.parent as View
    /**
     * Waits until some shown dialog holds the text t, then clicks it n times; n above 1 checks
     * repeated taps.
     */
    private fun tap(t: String, n: Int = 1) { advance(900); var v: View? = null; waitFor { v = shownDialogs().reversed().firstNotNullOfOrNull { find(it.window!!.decorView, t) }; v != null }; repeat(n) { v!!.performClick() } }
    private fun pick(t: String) = waitFor { item(t).performClick(); advance(9); item(t).isSelected }
    private fun has(t: String) = dialogTexts().any { t in it }
    private fun sent(k: String) = server.received.last { it.path.endsWith("submit") }.fields[k]
    private fun cnt(p: String) = server.received.count { it.path.endsWith(p) }
    private fun MainActivity.url() = shadowOf(this).nextStartedActivity.getStringExtra("Url")!!
    private fun field(c: Class<*>, n: String) = c.getDeclaredField(n).apply { isAccessible = true }
    private fun open(money: Double, videos: Int = 0): MainActivity {
        server.money = money
        AppConfigHolder.appConfig = AppConfigBean()
        // Clearing the static instance makes getInstance build a fresh fragment; withdrawVideos is
        // set by reflection because its setter is private.
        field(page.javaClass, "instance").set(null, null)
        field(server.javaClass, "withdrawVideos").setInt(server, videos)
        return launch().also { show(it) }
    }
    private fun show(a: MainActivity) { a.click("提现"); waitFor { page.dialog?.isShowing == true && find(pv(), "0.3元") != null } }

    @Test fun withdrawFromHome() {
        open(1.0)
        tap("支付宝提现")
        tap("立即提现")
        waitFor { has("+0.3元") }
        // tx_type 2 is the tab tapped first, is_big is 0 for a 0.3 amount, and the notice text is
        // the one the page data supplied.
        assertEquals("2 0 为保障资金安全，大额提现需人工审核", "${sent("tx_type")} ${sent("is_big")} ${sent("big_verify_content")}")
        tap("我知道了")
        // 1.0 minus 0.3 leaves 0.7, and the 0.3 amount drops off the list because the server
        // allows it once.
        waitFor { tv(R.id.tvMoney).text == "0.7" && find(pv(), "0.3元") == null }
        val n = cnt("home/index")
        pv().findViewById<View>(R.id.ivClose).performClick()
        // Closing must also refresh the home, seen as a new home/index request.
        waitFor { !page.isAdded && cnt("home/index") > n }
    }

    @Test fun withdrawTapBeforeList() {
        field(page.javaClass, "instance").set(null, null)
        val a = launch()
        // While the server answers 503 the list never loads, so the withdraw button must not send
        // submit.
        server.maintenance = true
        a.click("提现")
        waitFor { page.dialog?.isShowing == true }
        advance(900)
        tv(R.id.tvWithdraw).performClick()
        assertEquals(0, cnt("submit"))
    }

    @Test fun labelTabsLinks() {
        val a = open(0.5)
        assertTrue(item("1.0元").x > item("0.3元").x && item("0.3元").isSelected && !item("1.0元").isSelected)
        assertEquals("立即提现false", btn())
        // Balance 0.5: the 0.3 default fits, so the button reads 立即提现 with no icon; picking 1.0
        // exceeds the balance and turns it into 快速赚钱 with an icon.
        pick("1.0元")
        assertTrue(!item("0.3元").isSelected && item("1.0元").isSelected)
        assertEquals("快速赚钱true", btn())
        tap("支付宝提现")
        assertTrue(tv(R.id.tvSecondTab).isSelected && !tv(R.id.tvFirstTab).isSelected)
        tap("提现明细")
        assertTrue(a.url().endsWith("withdraw_detail"))
        tap("提现规则")
        assertTrue(a.url().endsWith("withdraw_rule"))
    }

    @Test fun shortBalance() {
        // Only two red packets remain, so the third 快速赚钱 tap, after the reopen, gets the server's
        // 今日红包已发放完 toast.
        server.redPacketsLeft = 2
        val a = open(0.0)
        pick("5.0元")
        tap("快速赚钱")
        assertTrue(has("广告"))
        waitFor { advance(99); has("开心收下") }
        val money = server.money
        tap("开心收下")
        val o = pv().findViewById<View>(R.id.layoutRedResult)
        assertTrue(o.isShown)
        // The balance started at 0, so it equals the packet: 0.35 yuan must read +0.35 then 0.35.
        assertEquals("+%.2f${money.toFloat()}".format(money), "${tv(R.id.tvAddMoney).text}${tv(R.id.tvRemainMoney).text}")
        // Waits for the result overlay to hide and the page data to be fetched a third time.
        waitFor { advance(99); !o.isShown && cnt("withdraw/page") == 3 }
        tap("快速赚钱")
        waitFor { advance(99); has("去群里") }
        tap("去群里抢更多红包")
        assertTrue("chat_group_type=1" in "${shadowOf(a).nextStartedActivity.extras}")
        waitFor { !page.isAdded }
        show(a)
        tap("快速赚钱")
        assertEquals("今日红包已发放完", getTextOfLatestToast())
        waitFor { !page.isAdded }
    }

    @Test fun taskVideosOncePerTap() {
        open(2.0)
        pick("1.0元")
        tap("立即提现")
        // The 1.0 amount needs two videos, so the task starts at 0/2.
        assertTrue(has("0/2"))
        // A double tap on 看视频 must record one watched video, as the video_watched count of 1
        // checks.
        tap("看视频", 2)
        waitFor { has("1/2") }
        assertEquals(1, cnt("video_watched"))
        tap("看视频")
        waitFor { has("+1.0元") }
    }

    @Test fun bigSuccess() {
        // A 200 balance and 10 watched videos meet the 100-yuan amount's needs, and it is sent as
        // a large withdrawal, is_big 1.
        val a = open(200.0, 10)
        pick("100.0元")
        tap("立即提现")
        waitFor { has("联系客服") }
        assertEquals("1", sent("is_big"))
        tap("联系客服")
        assertTrue(a.url().endsWith("/page/kefu"))
        // 200 minus 100 leaves 100.0, and the large withdrawal is reported once.
        waitFor { cnt("report_big") == 1 && tv(R.id.tvMoney).text == "100.0" }
    }
}
