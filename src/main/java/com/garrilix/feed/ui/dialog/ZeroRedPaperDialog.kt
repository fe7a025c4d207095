/*
 * A centered popup whose confirm image depends on adPlan and which fills an ad slot once created.
 * onCreate wires the confirm and close buttons, then loads an ad into the flAd frame, so the
 * layout from getImplLayoutId must contain ivConfirm, ivClose and flAd.
 */
package com.garrilix.feed.ui.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.garrilix.ad.msdk.presenter.AdLoadPresenter
import com.garrilix.feed.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 红包余额0元进入弹窗
 * @param adPlan: 广告方案设置
 * @param confirmCallback 点击确认按钮后的回调
 */
class ZeroRedPaperDialog(
    context: Context,
    private val adPlan: Boolean?,
    private val confirmCallback: () -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_zero_red_paper

    override fun onCreate() {
        super.onCreate()
        findViewById<AppCompatImageView>(R.id.ivConfirm).apply {
            // adPlan is nullable: null and false both pick the zero-balance button image, and only
            // true picks the ad-plan image.
            if (adPlan == true) {
                setImageResource(R.drawable.ic_ad_plan_button)
            } else {
                setImageResource(R.drawable.ic_zero_red_button)
            }
            setOnClickListener {
                // The confirm callback runs before dismiss(). The close button below calls dismiss() without
                // running it.
                confirmCallback.invoke()
                dismiss()
            }
        }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
           dismiss()
        }
        loadAd(findViewById(R.id.flAd))

    }

    private fun loadAd(layout1: FrameLayout) {
        // The cast requires the popup to be built with an Activity context; any other Context
        // makes it throw ClassCastException before the ad loads.
        val activity = context as Activity
        val adManager = AdLoadPresenter(activity)
        adManager.setAdScene(1, "红包余额0元弹窗");
        adManager.showAd(layout1, activity)
    }
}
