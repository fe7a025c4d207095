package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R

/** Binding of layout_withdraw_red_result: the red packet overlay with its animation, the added and the remaining money. */
class LayoutWithdrawRedResultBinding private constructor(root: View) : ViewDataBinding(root) {
    val lottieView: LottieAnimationView = root.findViewById(R.id.lottieView)
    val tvAddMoney: TextView = root.findViewById(R.id.tvAddMoney)
    val tvRemainMoney: TextView = root.findViewById(R.id.tvRemainMoney)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutWithdrawRedResultBinding =
            DataBindingUtil.inflate(inflater, R.layout.layout_withdraw_red_result, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = LayoutWithdrawRedResultBinding(view)
    }
}
