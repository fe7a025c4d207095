// Stand-in for the ad SDK's interstitial ad (com.garrilix.ad.msdk.presenter.InterFullSinglePresenter).
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import unnamed.InterAdListener

/** Interstitial that reports itself closed at once (on the main looper). */
class InterFullSinglePresenter private constructor() {
    fun showAd(position: Int, listener: InterAdListener?, activity: Activity) {
        Handler(Looper.getMainLooper()).post { listener?.onAdClose() }
    }

    companion object {
        private val instance = InterFullSinglePresenter()

        @JvmStatic
        fun getInstance(activity: Activity) = instance
    }
}
