/*
 * Shows reward popups on one launched activity and checks the art they display, the ad text they
 * carry and how often their callbacks run. XPopup popups go through show, which calls advance(0)
 * before the assertions run. The shake-hands and lottery result dialogs are opened by their own
 * static show methods and are found through Robolectric's ShadowDialog. Every callback adds to the
 * shared calls counter, so each test's final count is the sum of the callbacks its taps reached.
 */
package com.garrilix.feed

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import android.widget.ImageView
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupShakeHandsDialog
import com.garrilix.feed.ui.dialog.*
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import unnamed.PrefsHelper

/** The reward dialogs shown on the launched app's activity as the README example shows them. */
class RewardDialogsTest : AppTestSupport() {
    private var calls = 0
    /**
     * Lazy, so the first-login flag is written false before launch() runs, and only when a test
     * first touches act; every later use in that test gets the same activity.
     */
    private val act by lazy { PrefsHelper.putBoolean("KEY_IS_FIRST_LOGIN", false); launch() }
    private fun show(make: (Activity) -> BasePopupView) = XPopup.Builder(act).asCustom(make(act)).show().also { advance(0) }
    private fun BasePopupView.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Compares constant states, so the view must hold the same drawable resource as a fresh load
     * of art, not just a similar picture.
     */
    private fun BasePopupView.shows(id: Int, art: Int) = assertSame(act.getDrawable(art)!!.constantState, findViewById<ImageView>(id).drawable.constantState)

    @Test fun zeroRedPaperShowsAdPlanButtonAdAndConfirms() {
        val d = show { ZeroRedPaperDialog(it, true) { calls++ } }
        d.shows(R.id.ivConfirm, R.drawable.ic_ad_plan_button)
        assertEquals(listOf("广告 · 红包余额0元弹窗"), texts(d.findViewById<View>(R.id.flAd)))
        d.tap(R.id.ivConfirm)
        assertEquals(1, calls); assertFalse(d.isShow())
    }

    @Test fun zeroRedPaperWithoutAdPlanShowsZeroButtonAndCloseOnlyCloses() {
        // Both false and null for the ad-plan flag must fall back to the zero-balance button, and
        // tapping close must never reach the callback, as the final count of 0 checks.
        for (plan in listOf(false, null)) show { ZeroRedPaperDialog(it, plan) { calls++ } }.run {
            shows(R.id.ivConfirm, R.drawable.ic_zero_red_button)
            tap(R.id.ivClose); assertFalse(isShow())
        }
        assertEquals(0, calls)
    }

    @Test fun shakeHandsPlaysAnimationThenFinishesAndCloses() {
        var effect: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, p -> effect = p }
        ChatGroupShakeHandsDialog.show(null) { calls += 10 }
        ChatGroupShakeHandsDialog.show(act) { calls += 10 }
        val first = ShadowDialog.getLatestDialog()
        // A null activity shows nothing, and this second show replaces the first dialog without
        // running its callback; either +10 callback running would break the final count of exactly
        // 1.
        ChatGroupShakeHandsDialog.show(act) { calls++ }
        val d = ShadowDialog.getLatestDialog()
        assertFalse(first.isShowing); assertEquals(listOf(d), shownDialogs())
        d.window!!.attributes.run { assertEquals(Gravity.TOP, gravity); assertTrue(flags and FLAG_DIM_BEHIND != 0 && dimAmount > 0.6f) }
        advance(200)
        assertEquals(R.raw.effect_open, effect!!.sourceResId)
        // Moves the clock 100 ms at a time until the animation's end callback has run.
        waitFor { advance(100); calls > 0 }
        assertEquals(1, calls); assertFalse(d.isShowing)
    }

    @Test fun wovenClicksReachTheBodyOnce() {
        val d = show { ADPlanRedPaperDialog(it) { calls++ } }
        // Two taps in a row count once because clicks are throttled; the single callback also
        // dismisses the dialog.
        repeat(2) { d.tap(R.id.ivAdPlanConfirm) }
        assertEquals(1, calls); assertFalse(d.isShow())
        show { ADPlanRedPaperDialog(it) { calls++ } }.run { tap(R.id.ivAdPlanClose); assertFalse(isShow()) }
        // calls is 1 here, so the final 2 means the two lottery dialogs together run the callback
        // once, even though each button is tapped twice.
        for (button in listOf(R.id.tvLotteryResultConfirm, R.id.tvLotteryResultClose)) {
            NineLotteryResultDialog.show(act, "0.88") { calls++ }
            advance(0)
            val r = ShadowDialog.getLatestDialog()
            assertTrue("0.88元" in dialogTexts())
            repeat(2) { r.findViewById<View>(button).performClick() }
            assertFalse(r.isShowing)
        }
        assertEquals(2, calls)
    }

    @Test fun throttleIsPerViewAndLetsALaterTapThrough() {
        val d = show { ADPlanRedPaperDialog(it) { calls++ } }
        d.tap(R.id.ivAdPlanConfirm)
        show { ADPlanRedPaperDialog(it) { calls++ } }.run { tap(R.id.ivAdPlanConfirm); tap(R.id.ivAdPlanConfirm) }
        // d's repeat tap inside the window is dropped, but the second dialog's first tap counted,
        // because the throttle is kept per view; that gives 2. After advance(1000), d's tap passes
        // again, giving 3.
        d.tap(R.id.ivAdPlanConfirm)
        assertEquals(2, calls)
        advance(1000); d.tap(R.id.ivAdPlanConfirm)
        assertEquals(3, calls)
    }
}
