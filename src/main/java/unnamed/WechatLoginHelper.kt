/*
 * login stores the position and starts WeChat authorization from the activity. The returned code
 * goes to loginWithCode, which posts it and reports through refreshCallback. On success it reports
 * login success and then a user info refresh. A response that fails to parse, or a request error,
 * reports failure with the message.
 */
package unnamed

import android.app.Activity
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.network.RefreshCallback
import com.garrilix.common.network.mvvm.BbzRequestClient
import com.garrilix.wechat.WechatSignIn

/** WeChat login of a screen: starts the sign-in, then turns its authorization code into the user's WeChat profile. */
class WechatLoginHelper(private val activity: Activity?, private val refreshCallback: RefreshCallback?) {
    private val client = BbzRequestClient()
    /**
     * Set by login and read by currentPosition; it stays null until login runs.
     */
    private var position: String? = null

    fun login(position: String) {
        this.position = position
        // Without an activity no sign-in starts, but the position is still kept.
        activity?.let { WechatSignIn.authorize(it, position) }
    }

    fun currentPosition() = position

    fun loginWithCode(code: String?) = client.postSingleString(code, object : BbzRequestClient.RequestCallback<Any?> {
        override fun onSuccess(data: Any?, status: Int, msg: String?) {
            // Re-serialising the untyped data to JSON lets it be parsed as a WechatBean.
            val wechatBean = GsonUtil.fromJson(GsonUtil.toJson(data), WechatBean::class.java)
            if (wechatBean == null) {
                refreshCallback?.onWechatLoginFailed(msg)
                return
            }
            refreshCallback?.onWechatLoginSuccess(wechatBean)
            refreshCallback?.onUserInfoRefresh()
        }

        override fun onError(fromServer: Boolean, status: Int, msg: String?) {
            refreshCallback?.onWechatLoginFailed(msg)
        }
    })
}
