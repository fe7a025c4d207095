/*
 * Shows a centered tip popup for a withdrawal that binds an amount, a count and a click handler
 * into its layout. The continue action closes the popup, then runs the optional callback. show()
 * ignores a null activity, closes a popup still shown from an earlier call, and builds, shows and
 * records a new one. onDismiss() clears that record only while it still points at this dialog.
 */
package com.garrilix.feed.chat_group.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import androidx.databinding.DataBindingUtil
import com.garrilix.feed.R
import com.garrilix.feed.databinding.ChatGroupDialogMoneyWithdrawTipBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import unnamed.LogUtil
import unnamed.ScreenUtils

/**
 * describe: 提现提示弹窗
 */
@SuppressLint("ViewConstructor")
class ChatGroupMoneyWithdrawTipDialog private constructor(
    activity: Activity,
    private val amount: Int?,
    private val count: Int?,
    private val continueListener: (() -> Unit)?
) : CenterPopupView(activity) {

    companion object {

        private val TAG = this::class.simpleName

        private var currentPopup: BasePopupView? = null

        /**
         * Amount and count default to 0, but callers can still pass null; both go to the binding
         * unchanged.
         */
        fun show(activity: Activity?, amount: Int? = 0, count: Int? = 0, continueListener: (() -> Unit)? = null) {
            if (activity == null) {
                return
            }
            currentPopup?.isShow()?.let { isDisplay ->
                if (isDisplay) {
                    currentPopup?.dismiss()
                }
            }
            ChatGroupMoneyWithdrawTipDialog(activity, amount, count, continueListener).also { dialog ->
                XPopup.Builder(activity).apply {
                    hasStatusBarShadow(false)
                    dismissOnTouchOutside(false)
                    dismissOnBackPressed(true)
                    // The view survives dismissal, yet each show() call still builds a new
                    // instance.
                    isDestroyOnDismiss(false)
                    shadowBgColor(Color.parseColor("#B3000000"))
                    // Width is capped at the screen width minus 40 dp. For example, a 1080 px
                    // screen at density 3 gives 1080 − 120 = 960 px.
                    maxWidth(ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 40f))
                    asCustom(dialog)
                }
                dialog.show()
                // Kept while shown so the next show() call checks this dialog before creating another.
                currentPopup = dialog
            }
        }

    }

    private var binding: ChatGroupDialogMoneyWithdrawTipBinding? = null

    override fun getImplLayoutId(): Int = R.layout.chat_group_dialog_money_withdraw_tip

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        binding?.let {
            it.handler = ContinueClickHandler()
            it.amount = amount
            it.count = count
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        if (currentPopup === this) currentPopup = null
    }

    inner class ContinueClickHandler {

        fun onContinueClick() {
            LogUtil.d(TAG, "continue_take_red")
            // The popup is dismissed first, then the callback runs, and the callback is skipped
            // when none was given.
            dismiss()
            continueListener?.invoke()
        }
    }
}
