/*
 * Shows a full-width success popup with the payout amount, a method icon and two tip lines, built
 * through the nested Build class. Build copies its values and the callback into the private fields
 * right after the protected constructor, then wraps the popup with XPopup.Builder. onCreate reads
 * those fields, so they must be set before the popup is shown. Confirm reports 0 and back reports
 * 1 through callback, each after dismissing.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSuccessNewBinding
import com.garrilix.common.app.ApplicationHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import unnamed.ScreenUtil

@SuppressLint("ViewConstructor")
class WithdrawSuccessNewDialog protected constructor(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_success_new
    }

    override fun getMaxWidth(): Int {
        return ScreenUtil.getScreenWidth(ApplicationHolder.context)
    }
    private var amount:Float = 0f
    private var payType:Int = 0
    private var detailText:String? = null
    private var tipText:String? = null
       /**
        * Assigned only by Build.build; clicking a button on an instance whose callback was never
        * set throws UninitializedPropertyAccessException.
        */
       private lateinit  var callback:(type:Int)->Unit
    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        if (dialog != null) {
            // The !! throws if the dialog has no window or attributes.
            val attributes: WindowManager.LayoutParams = dialog?.window?.attributes!!
            attributes.dimAmount = 0.7f //设置黑暗度
            dialog?.window?.attributes = attributes //设置过之后背景变暗
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //设置背景变暗的标志
        }

        val bind = DataBindingUtil.bind<DialogWithdrawSuccessNewBinding>(popupImplView)

        bind?.apply {
            Log.e("zhangsan","moneyTv:"+moneyTv)
            // Float formatting turns, for example, 1.5f into "+1.5" and 10f into "+10.0".
            moneyTv.text = "+${amount}"
            titleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (payType==2)R.mipmap.icon_success_zfb else R.mipmap.icon_success_wx,
                0,
                0,
                0,
            )
            // A null detailText is interpolated as the text "null", and the <br> puts it on a
            // second line.
            val fromHtml = Html.fromHtml("收到一个新的提现任务<br>${detailText}")
            tipTv1.text = fromHtml
            tipTv2.text = tipText
            confirmButton.setOnClickListener (::onPositiveClicked)
            backButton.setOnClickListener (::onNegativeClicked)
        }

    }

    override fun initPopupContent() {
        super.initPopupContent()
        val layoutParams = popupContentView.layoutParams
        // Makes the content 100 px taller than the reported screen height.
        layoutParams.height = ScreenUtil.getScreenHeight(ApplicationHolder.context) + 100
        popupContentView.layoutParams = layoutParams
    }

    private fun onNegativeClicked(view: View) {
        dismiss()
        callback.invoke(1)
    }

    private fun onPositiveClicked(view: View) {
        dismiss()
        callback.invoke(0)
    }

    /** Builds the dialog in [build]'s activity. */
    class Build {
        private var amount = 0f
        private var payType = 0
        private var detailText: String? = null
        private var tipText: String? = null

        fun setAmount(amount: Float) = apply { this.amount = amount }
        fun setPayType(payType: Int) = apply { this.payType = payType }
        fun setDetailText(detailText: String?) = apply { this.detailText = detailText }
        fun setTipText(tipText: String?) = apply { this.tipText = tipText }

        /**
         * The returned popup is configured but not shown, so the caller still has to show it.
         */
        fun build(activity: Activity, callback: (type: Int) -> Unit): WithdrawSuccessNewDialog {
            return WithdrawSuccessNewDialog(activity).also {
                it.amount = amount
                it.payType = payType
                it.detailText = detailText
                it.tipText = tipText
                it.callback = callback
                XPopup.Builder(activity).asCustom(it)
            }
        }
    }
}
