/*
 * Centered popup showing a withdraw amount, the day's video count against the count needed, and a
 * confirm button labelled by that progress. Instances come only from Build, which holds type and
 * callback. Confirm clicks go through WithdrawTaskDialog$1 to confirm().
 */
package com.garrilix.feed.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class WithdrawTaskDialog private constructor(
    activity: Activity,
    private val type: Int,
    private val money: String,
    private val dayVideo: Int,
    private val needVideo: String,
    private val callback: ((Int) -> Unit)?
) : CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.dialog_withdraw_task

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvWithdrawTaskTitle).apply {
            text = context.getString(R.string.withdraw_task_title, money)
            // type 0 puts icon_success_zfb at the start; any other value, including Build's
            // default 1, puts icon_success_wx there.
            setCompoundDrawablesRelativeWithIntrinsicBounds(if (type == 0) R.mipmap.icon_success_zfb else R.mipmap.icon_success_wx, 0, 0, 0)
        }
        findViewById<TextView>(R.id.tvWithdrawTaskProgress).text = context.getString(R.string.withdraw_task_progress, dayVideo, needVideo)
        findViewById<TextView>(R.id.tvWithdrawTaskConfirm).apply {
            // A needVideo that is not a number counts as 0, so the withdraw label shows. For
            // example, dayVideo 2 with needVideo "5" shows the watch label.
            setText(if (dayVideo >= (needVideo.toIntOrNull() ?: 0)) R.string.withdraw_task_withdraw else R.string.withdraw_task_watch)
            setOnClickListener(`WithdrawTaskDialog$1`(this@WithdrawTaskDialog))
        }
        findViewById<TextView>(R.id.tvWithdrawTaskClose).setOnClickListener { dismiss() }
    }

    /**
     * Dismisses first, then passes 1 to the callback; with no callback set, only the dismiss
     * happens.
     */
    fun confirm() {
        dismiss()
        callback?.invoke(1)
    }

    class Build {
        private var type = 1
        private var callback: ((Int) -> Unit)? = null

        fun setType(type: Int) {
            this.type = type
        }

        fun setCallback(callback: (Int) -> Unit) {
            this.callback = callback
        }

        fun build(activity: Activity, money: String, dayVideo: Int, needVideo: String) =
            WithdrawTaskDialog(activity, type, money, dayVideo, needVideo, callback)
    }
}
