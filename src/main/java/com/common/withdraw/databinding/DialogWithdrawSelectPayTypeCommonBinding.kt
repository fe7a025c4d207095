/*
 * Gives typed access to the selection dialog's close button, two option rows, their hint texts and
 * the confirm button. Each view is looked up by id once, when the binding is built.
 */
package com.common.withdraw.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.common.withdraw.R

/** Binding of dialog_withdraw_select_pay_type_common: the WeChat and Alipay options with their selected hints, close and confirm. */
class DialogWithdrawSelectPayTypeCommonBinding private constructor(root: View) : ViewDataBinding(root) {
    val closeButton: ImageView = root.findViewById(R.id.closeButton)
    val firstTypeView: LinearLayout = root.findViewById(R.id.firstTypeView)
    val secondTypeView: LinearLayout = root.findViewById(R.id.secondTypeView)
    val firstHintView: TextView = root.findViewById(R.id.firstHintView)
    val secondHintView: TextView = root.findViewById(R.id.secondHintView)
    val confirmButton: TextView = root.findViewById(R.id.confirmButton)

    companion object {
        // inflate goes through DataBindingUtil with this layout's id. With attachToParent true the
        // new root is added to parent; parent may be null, and the root then comes back
        // unattached. bind wraps an existing root instead, and DataBinderMapperImpl calls it for
        // this layout's tag.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogWithdrawSelectPayTypeCommonBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_withdraw_select_pay_type_common, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = DialogWithdrawSelectPayTypeCommonBinding(view)
    }
}
