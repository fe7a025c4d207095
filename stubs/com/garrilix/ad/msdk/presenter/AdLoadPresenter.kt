// Stand-in for the ad SDK's banner ad loader (com.garrilix.ad.msdk.presenter.AdLoadPresenter).
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.view.ViewGroup

/** Shows a placeholder ad for the scene set by [setAdScene]. */
class AdLoadPresenter(activity: Activity) {
    private var sceneName: String? = null

    fun setAdScene(sceneType: Int, sceneName: String) {
        this.sceneName = sceneName
    }

    fun showAd(container: ViewGroup?, activity: Activity) = showPlaceholderAd(container, sceneName)
}
