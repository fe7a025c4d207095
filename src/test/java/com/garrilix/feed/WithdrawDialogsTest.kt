/*
 * Shows each withdraw dialog on a launched activity and checks its text, its icon and the value
 * its callback hands back. The callback c stores its argument in g; tap clicks a text in the
 * newest dialog, asserts g and resets it to -1, so each step checks only its own callback.
 * readmeDialogs follows pay type 2 and otherTypes pay type 1, together with the retry and close
 * paths.
 */
package com.garrilix.feed

import android.view.View
import android.widget.*
import com.common.withdraw.dialog.*
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WithdrawDialogsTest : AppTestSupport() {
    private var g = -1
    private val c = { i: Int -> g = i }
    private fun d() = shownDialogs().last().window!!.decorView
    private fun has(t: String) = assertTrue(t in texts(d()))
    private fun v(id: Int) = d().findViewById<View>(id)
    /**
     * The icon is an ImageView's drawable or else a TextView's start compound drawable; the shadow
     * reports the resource it was created from.
     */
    private fun icon(id: Int) = shadowOf(v(id).let { (it as? ImageView)?.drawable ?: (it as TextView).compoundDrawablesRelative[0] }).createdFromResId
    private fun tap(t: String, r: Int) { find(d(), t)!!.performClick(); assertEquals(r, g); g = -1 }
    private fun pop(p: BasePopupView) = XPopup.Builder(p.context).asCustom(p).show()

    @Test fun readmeDialogs() {
        val a = launch()
        // The fourth argument is the retry action; it sets g to 9, which otherTypes checks through
        // 重试.
        pop(PayBindDialog(a, 2, c, { g = 9 }))
        has("支付宝打款失败"); assertEquals(R.mipmap.withdraw_zfb, icon(R.id.icon))
        tap("去绑定", 2)
        pop(WithdrawSelectPayTypeDialog(a, .3, c))
        // With the amount 0.3, the second pay type starts out selected.
        assertTrue(v(R.id.secondTypeView).isSelected && !v(R.id.firstTypeView).isSelected)
        tap("确认", 2)
        pop(WithdrawTipDialog(a, 0, c))
        has("账户红包余额不足")
        tap("去赚红包", 0)
        WithdrawSuccessNewDialog.Build().setAmount(0.3f).setPayType(2).setDetailText("<b>0.3元</b>已到账").build(a, c).show()
        has("+0.3"); has("收到一个新的提现任务\n0.3元已到账")
        assertEquals(R.mipmap.icon_success_zfb, icon(R.id.titleTv))
        tap("去完成", 0)
    }

    @Test fun otherTypes() {
        val a = launch()
        pop(PayBindDialog(a, 1, c, { g = 9 }))
        has("微信打款失败"); assertEquals(R.mipmap.withdraw_wx, icon(R.id.icon))
        tap("重试", 9)
        pop(WithdrawSelectPayTypeDialog(a, .3, c))
        (find(d(), "微信")!!.parent as View).performClick()
        assertTrue(v(R.id.firstTypeView).isSelected && !v(R.id.secondTypeView).isSelected)
        tap("确认", 1)
        pop(WithdrawSelectPayTypeDialog(a, .3, c))
        // Closing the picker hands back 0 rather than a pay type.
        v(R.id.closeButton).performClick(); assertEquals(0, g)
        pop(WithdrawTipDialog(a, 1, c))
        has("可提现次数不足")
        tap("我知道了", 0)
        WithdrawSuccessNewDialog.Build().setPayType(1).build(a, c).show()
        assertEquals(R.mipmap.icon_success_wx, icon(R.id.titleTv))
        tap("返回", 1)
    }
}
