/*
 * Binds the shake hands dialog and exposes its single Lottie animation view for callers to play.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R

/** Binding of chat_group_dialog_shake_hands: the shake hands animation. */
class ChatGroupDialogShakeHandsBinding private constructor(root: View) : ViewDataBinding(root) {
    val shakeAnimView: LottieAnimationView = root.findViewById(R.id.shakeAnimView)

    companion object {
        // inflate creates the view through DataBindingUtil with this layout; bind wraps an
        // existing view and looks up the animation view at construction.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatGroupDialogShakeHandsBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_group_dialog_shake_hands, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ChatGroupDialogShakeHandsBinding(view)
    }
}
