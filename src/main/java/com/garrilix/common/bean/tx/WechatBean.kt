package com.garrilix.common.bean.tx

/** The WeChat user after login. */
class WechatBean {
    var nickname: String? = null
    var headimgurl: String? = null
    var uid: String? = null
}
