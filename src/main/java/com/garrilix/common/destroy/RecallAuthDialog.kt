/*
 * Centred popup with cancel and confirm buttons. Cancel only dismisses; confirm dismisses, then
 * opens this package's system details settings through a "package:" URI. The constructor is
 * private, so show is the only way to create it. show returns at once for a null or finishing
 * activity, and otherwise builds the popup on that activity's UI thread.
 */
package com.garrilix.common.destroy

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.garrilix.common.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class RecallAuthDialog private constructor(private val activity: Activity) : CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.recall_auth_dialog

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tvRecallAuthCancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvRecallAuthConfirm).setOnClickListener {
            dismiss()
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
        }
    }

    companion object {
        fun show(activity: Activity?) {
            if (activity == null || activity.isFinishing) return
            activity.runOnUiThread { XPopup.Builder(activity).asCustom(RecallAuthDialog(activity)).show() }
        }
    }
}
