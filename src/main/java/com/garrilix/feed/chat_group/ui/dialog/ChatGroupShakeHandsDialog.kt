/*
 * Shows a popup that plays a shake animation together with an effect, and closes itself when the
 * animation finishes. The companion show() configures an XPopup builder, dismisses an earlier
 * popup from the shared slot if it is still showing, and records the new one. onCreate binds the
 * layout and registers the end listener. doAfterShow starts playback after 100 ms, and the end
 * listener runs finishListener before dismiss(). onDismiss then clears the slot if it still points
 * at this popup.
 */
package com.garrilix.feed.chat_group.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color

import androidx.databinding.DataBindingUtil

import com.garrilix.feed.R
import com.garrilix.feed.databinding.ChatGroupDialogShakeHandsBinding
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.XPopup

import unnamed.EffectPlayer

/**
 * 聊天群抖动弹窗
 * @param activity Activity
 * @param finishListener 动画执行完成的回调
 */
@SuppressLint("ViewConstructor")
class ChatGroupShakeHandsDialog private constructor(
    activity: Activity,
    private val finishListener: () -> Unit,
) : BottomPopupView(activity) {

    /**
     * Stays null until onCreate binds it, so the safe calls below do nothing before that.
     */
    private var binding: ChatGroupDialogShakeHandsBinding? = null


    override fun getImplLayoutId(): Int {
        return R.layout.chat_group_dialog_shake_hands
    }

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)

        // Registering here, before doAfterShow schedules playback, ensures the listener sees the
        // animation end.
        setupAnimationListener()

    }

    override fun doAfterShow() {
        super.doAfterShow()
        // The start is posted with a 100 ms delay. Without a binding there is no root to post on,
        // so neither the effect nor the animation runs.
        binding?.root?.postDelayed({ startAnimation() }, 100)
    }

    /**
     * 设置监听器，动画结束后回调并关闭弹窗。
     */
    private fun setupAnimationListener() {
        binding?.shakeAnimView?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // finishListener is invoked before dismiss().
                finishListener.invoke()
                dismiss()
            }
        })
    }

    private fun startAnimation() {
        // The effect starts before playAnimation, and it plays even if shakeAnimView is absent.
        EffectPlayer.play(EffectPlayer.shakeHandsEffect())
        binding?.shakeAnimView?.playAnimation()
    }


    override fun onDismiss() {
        super.onDismiss()
        // Comparing by identity keeps a newer popup in the slot when an older one finishes
        // dismissing later.
        if (currentPopup === this) currentPopup = null
    }

    companion object {
        /**
         * One shared slot: each show() replaces it, and the earlier popup gets dismiss() only while its
         * isShow() returns true.
         */
        private var currentPopup: BasePopupView? = null
        fun show(
            activity: Activity?,
            finishListener: () -> Unit,
        ) {
            // Without an activity, nothing is built and the slot keeps its current popup.
            activity ?: return
            if (currentPopup?.isShow() == true) {
                currentPopup?.dismiss()
            }
            val builder = XPopup.Builder(activity).apply {
                hasStatusBarShadow(false)
                offsetY(0)
                dismissOnTouchOutside(false)
                // Closing with Back dismisses the popup without the animation end, so
                // finishListener is not called on that path.
                dismissOnBackPressed(true)
                isDestroyOnDismiss(false)
                shadowBgColor(Color.parseColor("#B3000000"))
                popupPosition(PopupPosition.Top)
            }
            val show: BasePopupView = ChatGroupShakeHandsDialog(
                activity,
                { finishListener() }
            )
            // The builder's settings reach the popup only through asCustom, which comes before
            // show().
            builder.asCustom(show)
            show.show()
            currentPopup = show
        }

    }

}
