/*
 * Shows a top-positioned popup that plays an arrival animation for a received amount, then reports
 * completion and closes itself. The companion show() builds the popup through an XPopup builder
 * and keeps it in one shared slot, first dismissing any predecessor that is still showing.
 * onCreate binds the layout, fills in both money strings and the click handler, and places the
 * money area. doAfterShow starts the animation after a short delay, at a speed chosen from the
 * amount. When the animation ends, finishListener runs and the popup dismisses, and onDismiss then
 * frees the slot.
 */
package com.garrilix.feed.chat_group.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color

import androidx.databinding.DataBindingUtil

import com.garrilix.feed.R
import com.garrilix.feed.databinding.ChatGroupDialogRedArrivedBinding
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.XPopup

import unnamed.ContainerConfig
import unnamed.ContainerLoader
import unnamed.DensityUtil
import unnamed.EffectPlayer
import unnamed.LogUtil
import unnamed.PreferenceStore
import unnamed.ScreenUtil

/**
 * 到账动画弹窗。
 *
 * @param activity Activity
 * @param userMoney 金币余额
 * @param getMoney 这次得到的金额
 * @param paddingTop 金额区域距离顶部的距离，小于等于 0 时使用缓存的值
 * @param finishListener 动画执行完成的回调
 * @param withdrawListener 用户点击提现回调
 */
@SuppressLint("ViewConstructor")
class ChatGroupRedArrivedDialog private constructor(
    private val activity: Activity,
    private val userMoney: String,
    private val getMoney: String,
    private val paddingTop: Int,
    private val finishListener: () -> Unit,
    private val withdrawListener: (() -> Unit?)?,
) : PositionPopupView(activity) {

    /**
     * Stays null until onCreate binds popupImplView, so every use goes through safe calls and
     * becomes a no-op before binding.
     */
    private var binding: ChatGroupDialogRedArrivedBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.chat_group_dialog_red_arrived
    }

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)

        setupAnimationListener()
        binding?.apply {
            setClickHandler(WithdrawClickHandler())
            setUserMoney(this@ChatGroupRedArrivedDialog.userMoney)
            setGetMoney(this@ChatGroupRedArrivedDialog.getMoney)
            // The fallback is the status bar height plus 5 dp, used when nothing is stored under
            // the key.
            val defaultPaddingTop = PreferenceStore.getInt(
                "KEY_CHAT_GROUP_MONEY_REGION_TOP",
                ScreenUtil.getStatusBarHeight(activity) + DensityUtil.dp2px(activity, 5f)
            )
            // A caller value of 0 or less reads the stored top under the same key. Any positive
            // value, for example 120, is applied as is.
            val paddingTop =
                if (this@ChatGroupRedArrivedDialog.paddingTop <= 0) PreferenceStore.getInt(
                    "KEY_CHAT_GROUP_MONEY_REGION_TOP",
                    defaultPaddingTop
                ) else this@ChatGroupRedArrivedDialog.paddingTop
            moneyRegion.setPadding(0, paddingTop, 0, 0)
        }

        // Fills bottomContainer through ContainerLoader. The module name is the only setting given
        // to the config.
        ContainerLoader.load(activity, binding?.bottomContainer, ContainerConfig().apply {
            moduleName = "聊天群到账动画弹窗底部"
        })
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Playback starts 100 ms after the popup is shown, posted on the root view. If the binding
        // is null, nothing is posted and the animation never starts.
        binding?.root?.postDelayed({ startAnimation() }, 100)
    }

    /**
     * 设置监听器，动画结束后回调并关闭弹窗。
     */
    private fun setupAnimationListener() {
        // The end listener is registered in onCreate, before doAfterShow can start playback, so
        // the first run's end is caught.
        binding?.arrivedAnimView?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // finishListener is invoked before dismiss().
                finishListener.invoke()
                dismiss()
            }
        })
    }

    private fun startAnimation() {
        binding?.arrivedAnimView?.also {
            //速度快慢
            val money = getMoney.toFloat()
            // getMoney must parse as a float, because toFloat throws NumberFormatException
            // otherwise. For example, "1" gives 1.5, "2.5" gives 2.2, and "4" gives 3.0, since 4
            // is not below 4.
            val speed = when {
                //1元及以下，1.5倍速
                money <= 1.0f -> 1.5f
                //1元-4元，2.2倍速
                money < 4f && money > 1f -> 2.2f
                else -> 3.0f
            }
            it.speed = speed
            LogUtil.d("ChatGroupRedArrivedDialog", "current_duration:${it.duration}" + "   speed:${it.speed}" + "  get_money:${getMoney}")
            it.playAnimation()
        }
        // The effect plays even when the binding is null and no animation starts.
        EffectPlayer.play(EffectPlayer.redArrivedEffect())
    }

    /**
     * 用户提现点击
     */
    inner class WithdrawClickHandler {
        fun onClick() {
            LogUtil.d("ChatGroupRedArrivedDialog", "dialog_click_withdraw")
            // show() always wraps the caller's listener in a lambda, so this call is never
            // skipped, but the click does nothing when no listener was passed.
            withdrawListener?.invoke()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // The identity check stops an older popup's late dismiss from clearing the slot after a
        // newer popup has taken it.
        if (currentPopup === this) currentPopup = null
    }

    companion object {
        /**
         * Holds the last popup passed to show() until that same instance dismisses.
         */
        private var currentPopup: BasePopupView? = null

        fun show(
            activity: Activity?,
            mUserMoney: String,
            mGetMoney: String,
            paddingTop: Int,
            finishListener: () -> Unit,
            withdrawListener: (() -> Unit)? = null,
        ) {
            // A null activity returns without showing anything or touching the slot.
            activity ?: return
            if (currentPopup?.isShow() == true) {
                currentPopup?.dismiss()
            }
            // Outside touches cannot close the popup, but Back can. In that case dismiss runs
            // without the animation end, so finishListener does not fire.
            val builder = XPopup.Builder(activity).apply {
                hasStatusBarShadow(false)
                offsetY(0)
                dismissOnTouchOutside(false)
                dismissOnBackPressed(true)
                isDestroyOnDismiss(false)
                shadowBgColor(Color.parseColor("#B3000000"))
                popupPosition(PopupPosition.Top)
            }
            val show: BasePopupView = ChatGroupRedArrivedDialog(
                activity,
                mUserMoney,
                mGetMoney,
                paddingTop,
                { finishListener() },
                { withdrawListener?.invoke() }
            )
            // asCustom applies the builder's settings to this popup, and it must run before
            // show().
            builder.asCustom(show)
            show.show()
            currentPopup = show
        }

    }

}
