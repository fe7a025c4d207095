package unnamed

import android.app.Activity
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter

/** Shows the interstitial ad of a position. */
object CpAdHelper {
    fun show(activity: Activity, position: Int) = InterFullSinglePresenter.getInstance(activity).showAd(position, null, activity)
}

typealias AdDialogHelper = CpAdHelper
