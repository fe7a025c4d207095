// Stand-in for the WeChat sign-in SDK (com.garrilix.wechat.WechatSignIn).
package com.garrilix.wechat

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.garrilix.common.bean.walk.BindWXEvent
import org.greenrobot.eventbus.EventBus
import java.util.UUID

/** Sign-in that grants at once: posts [BindWXEvent] with a fresh authorization code for [authorize]'s position. */
object WechatSignIn {
    @JvmStatic
    fun authorize(context: Context, position: String) {
        val code = "code-" + UUID.randomUUID().toString().replace("-", "").take(16)
        Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(BindWXEvent(code, position, 0)) }
    }
}
