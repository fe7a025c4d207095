// Stand-in for the ad SDK's reward video (com.garrilix.ad.msdk.presenter.RewardVideoPresenter).
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Reward video that reports itself watched to the end at once (on the main looper). */
class RewardVideoPresenter(activity: Activity) {
    fun show(scene: Int, listener: (finished: Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post { listener(true) }
    }
}
