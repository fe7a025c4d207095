package com.garrilix.common.event

/** Positions that start a WeChat login. */
object EventPosition {
    const val HOME_WECHAT_LOGIN = 1001
}
