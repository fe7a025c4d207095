/*
 * Binds the red envelope arrival dialog, exposing its money region, animation view and bottom
 * container, and formats the user's balance and the amount just got. Each setter stores the raw
 * string for its getter and writes a labeled form to its text view, and the withdraw view calls
 * whatever click handler is current.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.airbnb.lottie.LottieAnimationView
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.ui.dialog.ChatGroupRedArrivedDialog

/** Binding of chat_group_dialog_red_arrived: balance with withdraw button, arrival animation and amount, bottom container. */
class ChatGroupDialogRedArrivedBinding private constructor(root: View) : ViewDataBinding(root) {
    val moneyRegion: LinearLayout = root.findViewById(R.id.moneyRegion)
    val arrivedAnimView: LottieAnimationView = root.findViewById(R.id.arrivedAnimView)
    val bottomContainer: FrameLayout = root.findViewById(R.id.bottomContainer)
    private val tvUserMoney: TextView = root.findViewById(R.id.tvUserMoney)
    private val tvGetMoney: TextView = root.findViewById(R.id.tvGetMoney)
    private var handler: ChatGroupRedArrivedDialog.WithdrawClickHandler? = null
    private var userMoneyText: String? = null
    private var getMoneyText: String? = null

    init {
        // handler is looked up when clicked, so setClickHandler may run after binding; a null
        // handler makes the click a no-op.
        root.findViewById<View>(R.id.tvWithdraw).setOnClickListener { handler?.onClick() }
    }

    fun getClickHandler() = handler

    fun setClickHandler(clickHandler: ChatGroupRedArrivedDialog.WithdrawClickHandler?) {
        handler = clickHandler
    }

    /**
     * Returns the string last passed to setUserMoney, not the displayed text.
     */
    fun getUserMoney() = userMoneyText

    fun setUserMoney(userMoney: String?) {
        userMoneyText = userMoney
        // The unit 元 is appended for display only; for example 12.30 shows as 12.30元.
        tvUserMoney.text = "${userMoney}元"
    }

    fun getGetMoney() = getMoneyText

    fun setGetMoney(getMoney: String?) {
        getMoneyText = getMoney
        // Prefixed with + and suffixed with the unit, so 1.50 shows as +1.50元.
        tvGetMoney.text = "+${getMoney}元"
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatGroupDialogRedArrivedBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_group_dialog_red_arrived, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ChatGroupDialogRedArrivedBinding(view)
    }
}
