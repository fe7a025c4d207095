/*
 * Centered popup that puts money into the withdraw_red_result_money string and offers two buttons.
 * Each button dismisses the popup before running its own callback: accept runs onEnd and next runs
 * nextCallback.
 */
package com.garrilix.feed.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class WithdrawRedResultDialog(
    activity: Activity,
    private val money: String,
    private val nextCallback: () -> Unit,
    private val onEnd: () -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.dialog_withdraw_red_result

    override fun onCreate() {
        super.onCreate()
        // money goes in as the format argument exactly as given, without being parsed.
        findViewById<TextView>(R.id.tvWithdrawRedMoney).text = context.getString(R.string.withdraw_red_result_money, money)
        findViewById<TextView>(R.id.tvWithdrawRedAccept).setOnClickListener {
            dismiss()
            onEnd()
        }
        findViewById<TextView>(R.id.tvWithdrawRedNext).setOnClickListener {
            dismiss()
            nextCallback()
        }
    }
}
