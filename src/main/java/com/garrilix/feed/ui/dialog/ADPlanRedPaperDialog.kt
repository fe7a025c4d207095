package com.garrilix.feed.ui.dialog

import android.content.Context
import android.view.View
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

/** Ad-plan red paper popup: the confirm button runs [confirmCallback] and closes, the close button closes. */
class ADPlanRedPaperDialog(context: Context, private val confirmCallback: () -> Unit) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_ad_plan_red_paper

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.ivAdPlanConfirm).setOnClickListener(`ADPlanRedPaperDialog$1`(this))
        findViewById<View>(R.id.ivAdPlanClose).setOnClickListener(`ADPlanRedPaperDialog$2`(this))
    }

    fun confirm() {
        confirmCallback.invoke()
        dismiss()
    }
}
