/*
 * Gives typed access to the tip dialog's title, message and two buttons. Each view is looked up by
 * id once, when bind or inflate builds the binding. bind wraps a root that is already inflated and
 * is reached from DataBinderMapperImpl for the tag "layout/dialog_withdraw_tip_0".
 */
package com.common.withdraw.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.common.withdraw.R

/** Binding of dialog_withdraw_tip: title, message and its two buttons. */
class DialogWithdrawTipBinding private constructor(root: View) : ViewDataBinding(root) {
    val titleText: TextView = root.findViewById(R.id.titleText)
    val messageText: TextView = root.findViewById(R.id.messageText)
    val secondaryButton: TextView = root.findViewById(R.id.secondaryButton)
    val primaryButton: TextView = root.findViewById(R.id.primaryButton)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogWithdrawTipBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_withdraw_tip, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = DialogWithdrawTipBinding(view)
    }
}
