package com.garrilix.feed.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class WithdrawPrivacyDialog(activity: Activity, private val onConfirm: () -> Unit) : CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.dialog_withdraw_privacy

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvWithdrawPrivacyConfirm).setOnClickListener {
            dismiss()
            onConfirm()
        }
        findViewById<TextView>(R.id.tvWithdrawPrivacyCancel).setOnClickListener { dismiss() }
    }
}
