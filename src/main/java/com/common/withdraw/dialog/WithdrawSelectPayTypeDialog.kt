/*
 * Lets the user pick between two payout methods, kept in payType as 1 for the first option and 2
 * for the second, and reports the choice through selectCallback. onCreate binds the layout, starts
 * with the second option selected and wires the option views, confirm and close buttons. Each
 * option click rewrites payType and both views' selected and hint states together. Confirm sends 1
 * or 2 and close sends 0, each after dismissing.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSelectPayTypeCommonBinding
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class WithdrawSelectPayTypeDialog(
    activity: Activity,
    d: Double,
    private val selectCallback: (payType: Int) -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_select_pay_type_common
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("zhangsan","onDestroy---")
    }

    /**
     * Starts at 2 to agree with the initial selection set in onCreate.
     */
    var payType = 2

    override fun onCreate() {
        super.onCreate()
        val bind = DataBindingUtil.bind<DialogWithdrawSelectPayTypeCommonBinding>(popupImplView)
        bind?.apply {
            closeButton.setOnClickListener(::onCloseClicked)
            // 初始状态为支付宝选中
            firstTypeView.isSelected = true
            secondTypeView.isSelected = true
            firstTypeView.isSelected = false
            secondHintView.visibility = View.VISIBLE

            // 绑定点击事件
            firstTypeView.setOnClickListener { onFirstTypeClick(bind, it) }
            secondTypeView.setOnClickListener { onSecondTypeClick(bind, it) }
            confirmButton.setOnClickListener(::onConfirmClicked)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        Log.e("zhangsan","onDismiss---")
    }

    fun setChecked(b: Boolean) {


    }


    private fun onFirstTypeClick(
        bind: DialogWithdrawSelectPayTypeCommonBinding,
        view: View
    ) {
        // 设置微信支付为选中状态
        payType = 1
            bind.firstTypeView.isSelected = true
            bind.secondTypeView.isSelected = false
            bind.firstHintView.visibility = View.VISIBLE
            bind.secondHintView.visibility = View.GONE

    }

    private fun onSecondTypeClick(
        bind: DialogWithdrawSelectPayTypeCommonBinding,
        view: View
    ) {
        // 设置支付宝支付为选中状态
        payType = 2
            bind.secondTypeView.isSelected = true
            bind.firstTypeView.isSelected = false
            bind.secondHintView.visibility = View.VISIBLE
            bind.firstHintView.visibility = View.GONE

    }

    /**
     * Any payType other than 2 is sent as 1, so from here the callback only ever sees 1 or 2.
     */
    private fun onConfirmClicked(view: View) {
        // 设置支付方式
        if(payType==2){
            // 支付宝
            dismiss()
            selectCallback.invoke(2)
        }else{
            // 微信
            dismiss()
            selectCallback.invoke(1)
        }

    }


    private fun onCloseClicked(view: View) {
        dismiss()
        selectCallback.invoke(0)
    }

}
