/*
 * Gives typed access to the five views of the bind-pay dialog layout. The constructor looks each
 * view up once by id under the root, so the fields stay fixed for the binding's life. inflate
 * builds the layout through DataBindingUtil. bind wraps a root that is already inflated, which is
 * the path DataBinderMapperImpl takes for this layout's tag.
 */
package com.common.withdraw.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.common.withdraw.R

/** Binding of dialog_withdraw_bind_pay: pay type icon, title, message, retry and bind buttons. */
class DialogWithdrawBindPayBinding private constructor(root: View) : ViewDataBinding(root) {
    val icon: ImageView = root.findViewById(R.id.icon)
    val titleText: TextView = root.findViewById(R.id.titleText)
    val contentText: TextView = root.findViewById(R.id.contentText)
    val retryButton: TextView = root.findViewById(R.id.retryButton)
    val confirmButton: TextView = root.findViewById(R.id.confirmButton)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogWithdrawBindPayBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_withdraw_bind_pay, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = DialogWithdrawBindPayBinding(view)
    }
}
