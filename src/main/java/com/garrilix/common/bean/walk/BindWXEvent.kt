package com.garrilix.common.bean.walk

/** The WeChat sign-in answer: its authorization code for the position that asked. */
class BindWXEvent(var code: String?, var position: String?, var resultCode: Int = 0)
