/*
 * Gives typed access to the success dialog's title, amount, two tip lines, and confirm and back
 * buttons, each found by id under the root when the binding is built. inflate creates the layout
 * through DataBindingUtil. bind wraps a root inflated elsewhere, as DataBinderMapperImpl does for
 * the tag "layout/dialog_withdraw_success_new_0".
 */
package com.common.withdraw.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.common.withdraw.R

/** Binding of dialog_withdraw_success_new: title with pay type icon, amount, tips, confirm and back buttons. */
class DialogWithdrawSuccessNewBinding private constructor(root: View) : ViewDataBinding(root) {
    val titleTv: TextView = root.findViewById(R.id.titleTv)
    val moneyTv: TextView = root.findViewById(R.id.moneyTv)
    val tipTv1: TextView = root.findViewById(R.id.tipTv1)
    val tipTv2: TextView = root.findViewById(R.id.tipTv2)
    val confirmButton: TextView = root.findViewById(R.id.confirmButton)
    val backButton: TextView = root.findViewById(R.id.backButton)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogWithdrawSuccessNewBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_withdraw_success_new, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = DialogWithdrawSuccessNewBinding(view)
    }
}
