/*
 * Shows a full-width notice explaining why a withdrawal cannot go ahead. tipType 0 means the
 * red-packet balance is too low, and any other value means today's express withdrawals are used
 * up. onCreate dims the background, binds the layout and fills the title and message from tipType.
 * Both buttons dismiss the popup and then invoke callback with 0.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawTipBinding
import com.garrilix.common.app.ApplicationHolder
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ScreenUtil

@SuppressLint("ViewConstructor")
class WithdrawTipDialog(
    activity: Activity,
    private val tipType: Int,
    private val callback: (type: Int) -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_tip
    }

    override fun getMaxWidth(): Int {
        return ScreenUtil.getScreenWidth(ApplicationHolder.context)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        if (dialog != null) {
            // The !! throws if the dialog has no window or attributes; the dim amount of 0.7 takes
            // effect together with FLAG_DIM_BEHIND.
            val attributes: WindowManager.LayoutParams = dialog?.window?.attributes!!
            attributes.dimAmount = 0.7f //设置黑暗度
            dialog?.window?.attributes = attributes //设置过之后背景变暗
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //设置背景变暗的标志
        }
        val bind = DataBindingUtil.bind<DialogWithdrawTipBinding>(popupImplView)
        bind?.apply {
            titleText.text =
                if (tipType == 0) "账户红包余额不足"
                else "可提现次数不足"
            messageText.text = if (tipType == 0) {
                "赚更多红包再来提现吧~"

            } else {
                "今日“极速提现”提现次数已\n用完，明日再来提现吧~"
            }
            secondaryButton.setOnClickListener(::onSecondaryClicked)
            primaryButton.setOnClickListener(::onPrimaryClicked)
        }

    }

    override fun initPopupContent() {
        super.initPopupContent()
        val layoutParams = popupContentView.layoutParams
        // Stretches the content 100 px beyond the reported screen height.
        layoutParams.height = ScreenUtil.getScreenHeight(ApplicationHolder.context) + 100
        popupContentView.layoutParams = layoutParams
    }

    private fun onSecondaryClicked(view: View) {
        // The secondary and primary buttons report the same value, 0.
        dismiss()
        this.callback.invoke(0)
    }

    private fun onPrimaryClicked(view: View) {
        dismiss()
        this.callback.invoke(0)
    }
}
