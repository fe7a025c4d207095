/*
 * Shows a centered popup saying a payout failed because the account has no bound Alipay or WeChat
 * account. payType 2 chooses the Alipay icon and wording, and any other value chooses the WeChat
 * ones. onCreate binds the inflated layout, fills the texts and wires the two buttons: confirm
 * reports payType through resultCallback, retry calls the optional retryCallback, and both then
 * dismiss the popup.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawBindPayBinding
import com.garrilix.common.app.ApplicationHolder
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ScreenUtil

@SuppressLint("ViewConstructor")
class PayBindDialog(
    activity: Activity,
    
    private val payType: Int,
    
    private val resultCallback: (type: Int) -> Unit,
    
    private val retryCallback: (() -> Unit)? = null
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_bind_pay
    }

    override fun getMaxWidth(): Int {
        return ScreenUtil.getScreenWidth(ApplicationHolder.context)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        // If binding yields null, the whole apply block is skipped, which leaves the layout's
        // default texts and no button listeners.
        val bind = DataBindingUtil.bind<DialogWithdrawBindPayBinding>(popupImplView)
        bind?.apply {
            icon.setImageResource(
                if (payType == 2) R.mipmap.withdraw_zfb
                else R.mipmap.withdraw_wx
            )
            titleText.text =
                if (payType == 2) "支付宝打款失败" else "微信打款失败"
            contentText.text =
                "你的账号当前还未绑定${if (payType == 2) "支付宝" else "微信"} \n绑定成功后方可提现～"
            retryButton.setOnClickListener(::onRetryClicked)
            confirmButton.setOnClickListener(::onConfirmClicked)
        }

    }


    private fun onConfirmClicked(view: View) {
        // 设置支付方式
        resultCallback.invoke(payType)
        dismiss()
    }

    private fun onRetryClicked(view: View) {
        // With no retryCallback given, this button only closes the popup.
        retryCallback?.invoke()
        dismiss()
    }

}
