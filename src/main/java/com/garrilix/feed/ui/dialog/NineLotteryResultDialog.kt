package com.garrilix.feed.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/** Lottery prize popup: confirm takes the prize and runs the confirm callback, close only closes. */
@SuppressLint("ViewConstructor")
class NineLotteryResultDialog private constructor(
    context: Context,
    private val money: String?,
    private val confirmListener: () -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.nine_lottery_result_dialog

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvLotteryResultMoney).text = context.getString(R.string.chat_group_result_fragment_money, money ?: "0.00")
        findViewById<TextView>(R.id.tvLotteryResultConfirm).setOnClickListener(`NineLotteryResultDialog$1`(this))
        findViewById<TextView>(R.id.tvLotteryResultClose).setOnClickListener(`NineLotteryResultDialog$2`(this))
    }

    fun confirm() {
        dismiss()
        confirmListener()
    }

    companion object {
        fun show(context: Context, money: String?, confirmListener: () -> Unit) {
            XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(NineLotteryResultDialog(context, money, confirmListener)).show()
        }
    }
}
