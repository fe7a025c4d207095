package com.garrilix.common.network

import com.garrilix.common.bean.tx.WechatBean

/** Results of the home's WeChat login and user refresh. */
interface RefreshCallback {
    fun onWechatLoginSuccess(wechatBean: WechatBean?)
    fun onWechatLoginFailed(errorMsg: String?)
    fun onUserInfoRefresh()
}
