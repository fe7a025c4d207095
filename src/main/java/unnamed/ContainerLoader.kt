package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.garrilix.ad.msdk.presenter.FeedAdPresenter

/** What a container shows: the module it belongs to. */
class ContainerConfig {
    var moduleName = ""
}

/** Fills a container with a feed ad for its module. */
object ContainerLoader {
    fun load(activity: Activity, container: ViewGroup?, config: ContainerConfig) {
        container ?: return
        FeedAdPresenter(activity).apply { setAdScene(0, config.moduleName) }.show(container, activity)
    }
}
