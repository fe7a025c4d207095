// Stand-in for the ad SDK's ad view: a plain grey placeholder box (com.garrilix.ad.msdk.presenter).
package com.garrilix.ad.msdk.presenter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

internal fun showPlaceholderAd(container: ViewGroup?, sceneName: String?) {
    container ?: return
    container.removeAllViews()
    val placeholder = TextView(container.context).apply {
        text = if (sceneName.isNullOrEmpty()) "广告" else "广告 · $sceneName"
        textSize = 12f
        gravity = Gravity.CENTER
        setTextColor(Color.DKGRAY)
        setBackgroundColor(Color.LTGRAY)
    }
    container.addView(placeholder, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (60 * container.resources.displayMetrics.density).toInt()))
}
