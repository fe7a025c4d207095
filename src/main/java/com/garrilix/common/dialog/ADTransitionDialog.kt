/*
 * Shows a tip popup that cannot be closed by the user for a configured time, then dismisses it and
 * runs the callback.
 */
package com.garrilix.common.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AppConfigHolder

@SuppressLint("ViewConstructor")
class ADTransitionDialog(activity: Activity, private val callback: () -> Unit, private val tip: String? = null) :
    CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.dialog_ad_transition

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvAdTransitionTip).text = tip ?: context.getString(R.string.ad_transition_tip)
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // guoduye_time is read as seconds, so "1.5" gives 1500 ms. A missing, unparsable, zero or
        // negative value falls back to SHORT_DELAY, which is 500 ms.
        val seconds = AppConfigHolder.appConfig?.guoduye_time?.toFloatOrNull() ?: 0f
        val delay = if (seconds > 0f) (seconds * 1000).toLong() else SHORT_DELAY
        Handler(Looper.getMainLooper()).postDelayed({
            // If the popup is already closed when the timer fires, neither dismiss nor the
            // callback runs.
            if (isShow()) {
                dismiss()
                callback()
            }
        }, delay)
    }

    companion object {
        private const val SHORT_DELAY = 500L

        fun show(activity: Activity?, onFinish: () -> Unit) = showWithTip(activity, null, onFinish)

        fun showWithTip(activity: Activity?, tip: String?, onFinish: () -> Unit) {
            activity ?: return
            val dialog = ADTransitionDialog(activity, onFinish, tip)
            // The builder's result is not kept, but asCustom stores these settings on dialog.
            // Showing dialog itself therefore keeps outside touches and back presses from closing
            // it.
            XPopup.Builder(activity).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(dialog)
            dialog.show()
        }
    }
}
