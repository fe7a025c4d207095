/*
 * Launches MainActivity against the test server and checks the home screen: header texts, error
 * state, group opening, WeChat login, buttons, and the counters and times kept in PrefsHelper.
 * next reads started activities from the shadow's queue. Group intents are compared as "type name
 * legalJump" strings built from the fragment_arguments bundle.
 */
package com.garrilix.feed

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.chat_group.ui.fragment.ChatGroupFragment
import com.garrilix.feed.ui.MainActivity
import com.garrilix.feed.ui.fragment.UserSettingFragment
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.PrefsHelper

/** Home screen from the launcher against the server stand-in, and the rules it rests on. */
class HomeTest : AppTestSupport() {
    private val ctl get() = controller!!
    /**
     * Counts requests whose path is exactly api/ followed by the given path.
     */
    private fun calls(path: String) = server.received.count { it.path == "api/$path" }
    private fun toast(t: String) = waitFor { ShadowToast.getTextOfLatestToast() == t }
    /**
     * Waits for the next started activity and takes it off the queue, so each call returns a
     * different one.
     */
    private fun MainActivity.next(): Intent { var i: Intent? = null; waitFor { shadowOf(this).nextStartedActivity?.also { i = it } != null }; return i!! }
    /**
     * For example, type 1, name 新人红包群 and legal jump true give "1 新人红包群 true".
     */
    private fun Intent.group() = getBundleExtra("fragment_arguments")!!.run { "${getInt("chat_group_type")} ${getString("chat_group_name")} ${getBoolean("chat_group_is_legal_jump")}" }
    /**
     * The position is an index among the list's laid-out children, not an adapter position.
     */
    private fun MainActivity.tap(position: Int) = findViewById<RecyclerView>(R.id.rvRedPaper).getChildAt(position).performClick()
    /**
     * Destroys the current home first; launch then stores the new controller.
     */
    private fun relaunch(): MainActivity { ctl.pause().stop().destroy(); return launch() }
    /**
     * Builds the started page, waits for a text containing the given one, and then destroys the
     * page.
     */
    private fun open(i: Intent, text: String) = Robolectric.buildActivity(BaseReplaceFragmentActivity::class.java, i).setup().apply { waitFor { texts(get()).any { text in it } } }.pause().stop().destroy()
    /**
     * Reads -1 when the key was never written.
     */
    private fun pref(key: String) = PrefsHelper.getInt(key, -1)

    /**
     * A taller screen, so the list has room to lay out all three group rows.
     */
    @Config(qualifiers = "h900dp")
    @Test fun startShowsUserMoneyAvatarKefuAndServerGroups() {
        server.money = 1.5; server.wechatBound = true
        val a = launch()
        waitFor { a.findViewById<ImageView>(R.id.ivHead).drawable != null }
        assertTrue(texts(a).containsAll(listOf(server.userName, "余额：1.5元", "人工客服", "新人红包群", "红包接龙群", "拼手气红包群")))
        // The guide step is reported to the server exactly once.
        assertEquals(1, calls("user/guide_done"))
    }

    @Test fun serverErrorShowsErrorStateRetryLoadsAndEmptyKefuHides() {
        // Maintenance brings up the error state, and the empty kefu url must hide 人工客服 once the
        // page loads.
        server.maintenance = true; server.kefuUrl = ""
        val c = Robolectric.buildActivity(MainActivity::class.java).setup(); val a = c.get()
        waitFor { "重新加载" in texts(a) }
        // Withdraw in the error state opens no dialog.
        a.findViewById<View>(R.id.tvWithdraw).performClick(); waitFor { true }
        assertTrue(shownDialogs().isEmpty())
        server.maintenance = false
        a.click("重新加载")
        waitFor { "红包接龙群" in texts(a) }
        assertFalse("重新加载" in texts(a) || "人工客服" in texts(a))
        c.pause().stop().destroy()
    }

    @Test fun firstGroupOpensByItselfAndTapOpensTappedGroup() {
        val a = launch()
        assertEquals("1 新人红包群 true", a.next().group())
        // Two taps 120 ms apart start only one activity.
        a.tap(1); advance(120); a.tap(1)
        val i = a.next()
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals(ChatGroupFragment::class.java.name, i.getStringExtra("fragment_class"))
        assertEquals("2 红包接龙群 true", i.group())
        // group_info holds the tapped group's name, as RedPaperNavigator stores it.
        assertTrue("红包接龙群" in PrefsHelper.getString("group_info", "")!!)
        open(i, "红包接龙群")
    }

    @Test fun firstStartLogsInThroughWechatAndUpdatesHeader() {
        val a = launch()
        toast("微信登录成功")
        // The wechat_login request carries the code from sign-in, which starts with "code-".
        assertTrue(server.received.first { it.path == "api/user/wechat_login" }.fields["code"]!!.startsWith("code-"))
        waitFor { server.userName.startsWith("微信用户") && server.userName in texts(a) }
        val iv = a.findViewById<ImageView>(R.id.ivHead)
        // Reads Glide's target tag on the avatar by reflection and checks that the loaded model
        // ends in the avatar path built from the name's last four characters.
        waitFor { iv.drawable != null && iv.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)!!.run { javaClass.getDeclaredField("model").apply { isAccessible = true }.get(this) }.toString().endsWith("/img/wx_${server.userName.takeLast(4)}.png") }
    }

    @Test fun kefuSettingsAndWithdrawButtons() {
        server.money = 2.5
        val a = launch(); a.next()
        a.click("人工客服")
        a.next().run { assertEquals(WebViewActivity::class.java.name, component!!.className); assertEquals(server.kefuUrl to "人工客服", getStringExtra("Url") to getStringExtra("Title")) }
        a.click("设置")
        a.next().run { assertEquals(UserSettingFragment::class.java.name, getStringExtra("fragment_class")); open(this, "关于我们") }
        // Two quick taps on 提现 leave a single dialog.
        a.click("提现"); a.click("提现")
        waitFor { "2.5" in dialogTexts() }
        assertEquals(1, shownDialogs().size)
        server.money = 3.0
        shownDialogs()[0].findViewById<View>(R.id.ivClose).performClick()
        // Closing the dialog reloads the balance, so the header shows the changed 3.0.
        waitFor { "余额：3.0元" in texts(a) }
    }

    @Test fun returnsFromGroupsShowAdEveryNthAndFirstGroupOpensOncePerInstall() {
        server.cpFrequencyFromGroup = 3
        val a = launch(); a.next()
        // Four rounds run; the first has no tap, and each later one opens group 1 or 0. In every
        // round home is paused, stopped and brought back before the back count is read. With a
        // frequency of 3 the count goes 1, 2, then resets to 0 on the third and starts again at 1.
        val counts = List(4) { if (it > 0) { advance(1000); a.tap(it % 2); a.next() }; ctl.pause().stop().restart().resume(); waitFor { true }; pref("KEY_HOME_BACK_FROM_CHAT_GROUP_COUNT") }
        assertEquals(listOf(1, 2, 0, 1), counts)
        // A relaunch does not open the first group again, and guide_done was sent once in all.
        assertNull(shadowOf(relaunch()).nextStartedActivity)
        assertEquals(1, calls("user/guide_done"))
    }

    @Test fun interstitialShowsOncePerDayWhenSwitchedOn() {
        fun shown() = PrefsHelper.getLong("DDYL_LAST_MAIN_AD_TIME")
        server.cpadSwitchMrscjrsy = 0; launch().next()
        // With the switch at 0 no ad time is stored, so getLong returns its default of 0.
        assertEquals(0L, shown())
        server.cpadSwitchMrscjrsy = 1; PrefsHelper.putBoolean("KEY_IS_FIRST_ENTER", true)
        relaunch().next(); val t = shown()
        assertTrue(t > 0)
        // With the switch on and the first-enter flag set, the ad time is recorded, and a relaunch
        // on the same day leaves it unchanged.
        relaunch(); assertEquals(t, shown())
        PrefsHelper.putLong("DDYL_LAST_MAIN_AD_TIME", t - 86_400_000); relaunch()
        // Moving the stored time back one day (86 400 000 ms) lets the next relaunch record a new
        // time.
        assertTrue(shown() >= t)
    }

    @Test fun wechatLoginOnlyWhenConfigAsksOnceAndGuideRunsAfterFailure() {
        server.wechatBound = true
        launch().next()
        // A bound WeChat account sends no login request.
        assertEquals(0, calls("user/wechat_login"))
        server.wechatBound = false; server.wechatRefused = true; PrefsHelper.putBoolean("KEY_IS_FIRST_ENTER", true)
        val a = relaunch()
        toast("微信登录失败")
        // When the login is refused, the failure toast shows and the first group still opens
        // afterwards.
        assertEquals("1 新人红包群 true", a.next().group())
        relaunch()
        // A further relaunch sends no second login, so the request count stays at 1.
        assertEquals(1, calls("user/wechat_login"))
    }
}
