package unnamed

import com.garrilix.common.bean.AppConfigBean

/** The app config loaded at start. */
object AppConfigHolder {
    var appConfig = AppConfigBean()
}

typealias AppConfigStore = AppConfigHolder
