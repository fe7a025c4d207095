package com.garrilix.feed

import com.garrilix.common.AppConfig
import com.garrilix.common.app.AppActivityManager
import com.garrilix.common.app.ApplicationHolder
import com.garrilix.common.app.BaseApplication
import com.zzxy.httplibrary.RequestManager

/** The app's Application: sets the holders, the HTTP client's base URL and the activity tracking. */
class App : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        BaseApplication.instance = this
        ApplicationHolder.context = this
        RequestManager.getInstance().init(AppConfig.baseUrl)
        registerActivityLifecycleCallbacks(AppActivityManager.getInstance())
    }
}
