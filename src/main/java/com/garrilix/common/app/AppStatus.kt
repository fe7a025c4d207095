package com.garrilix.common.app

/** Process-wide state: ads stay hidden while a WeChat login is in progress. */
object AppStatus {
    private var wechatLoggingIn = false

    fun setWechatLoggingIn(loggingIn: Boolean) {
        wechatLoggingIn = loggingIn
    }

    fun isAdHidden() = wechatLoggingIn
}
