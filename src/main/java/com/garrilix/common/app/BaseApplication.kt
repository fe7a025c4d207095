package com.garrilix.common.app

import android.app.Application
import android.content.pm.ApplicationInfo
import unnamed.ChannelManager

/** Base of the app's Application; `instance` is set by the app on start. */
abstract class BaseApplication : Application() {

    fun isTestEnvironment() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun getCurrentChannel(): String = ChannelManager.getInstance().getChannel()

    companion object {
        lateinit var instance: BaseApplication
    }
}
