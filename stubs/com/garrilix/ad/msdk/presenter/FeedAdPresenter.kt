// Stand-in for the ad SDK's feed (native) ad loader (com.garrilix.ad.msdk.presenter.FeedAdPresenter).
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.view.ViewGroup

/** Shows a placeholder feed ad for the scene set by [setAdScene]. */
class FeedAdPresenter(activity: Activity) {
    private var sceneName: String? = null

    fun setAdScene(sceneType: Int, sceneName: String) {
        this.sceneName = sceneName
    }

    fun show(container: ViewGroup?, activity: Activity) = showPlaceholderAd(container, sceneName)
}
