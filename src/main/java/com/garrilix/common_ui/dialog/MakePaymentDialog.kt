/*
 * Centered popup announcing a payment with title, pay-type icon, formatted money, tips and a
 * button, and an optional ad below. Either button dismisses the popup and then calls back with 1
 * for the main button or 0 for close.
 */
package com.garrilix.common_ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.garrilix.ad.msdk.presenter.AdLoadPresenter
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class MakePaymentDialog(
    private val activity: Activity,
    private val money: String,
    private val payType: Int,
    private val tips: String,
    private val adScene: String,
    private val showAd: Boolean,
    private val type: Int,
    private val buttonText: String,
    private val isBig: Boolean,
    private val callback: (Int) -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.dialog_make_payment

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvMakePaymentTitle).apply {
            // type -1 picks the review title; every other type gets the normal one.
            setText(if (type == -1) R.string.make_payment_title_review else R.string.make_payment_title)
            // payType 0 puts the zfb icon at the title's start; any other value puts the wx icon.
            setCompoundDrawablesRelativeWithIntrinsicBounds(if (payType == 0) R.mipmap.icon_success_zfb else R.mipmap.icon_success_wx, 0, 0, 0)
        }
        findViewById<TextView>(R.id.tvMakePaymentMoney).text = context.getString(R.string.make_payment_money, money)
        findViewById<TextView>(R.id.tvMakePaymentTips).text = tips
        findViewById<TextView>(R.id.tvMakePaymentButton).apply {
            // The custom text is used only when isBig is set and the text is non-empty; otherwise
            // the layout's own text stays.
            if (isBig && buttonText.isNotEmpty()) text = buttonText
            setOnClickListener { report(1) }
        }
        findViewById<TextView>(R.id.tvMakePaymentClose).setOnClickListener { report(0) }
        // The presenter is given scene 1 with adScene before showAd fills the ad container.
        if (showAd) AdLoadPresenter(activity).apply { setAdScene(1, adScene) }.showAd(findViewById<FrameLayout>(R.id.flMakePaymentAd), activity)
    }

    private fun report(result: Int) {
        // Dismisses first, so the callback runs with the popup already closing.
        dismiss()
        callback(result)
    }
}
