// Stand-in for XPopup's popup base class and its show options (com.lxj.xpopup.core.BasePopupView).
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

/** Show options that [XPopup.Builder] hands to a popup. */
class PopupInfo {
    var dismissOnTouchOutside = true
    var dismissOnBackPressed = true
    var autoOpenSoftInput = false
    var moveUpToKeyboard = true
    var hasShadowBg = true
    var shadowBgColor = 0x7F000000
    var maxWidth = 0
    var popupPosition: PopupPosition? = null
    var offsetY = 0
}

/** A popup shown in its own dialog window: the layout [getImplLayoutId] inside [popupContentView]. */
abstract class BasePopupView(context: Context?) : FrameLayout(context) {
    var popupInfo = PopupInfo()
        internal set
    var dialog: Dialog? = null
        private set
    lateinit var popupImplView: View
        private set
    val popupContentView: FrameLayout = object : FrameLayout(getContext()) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val max = getMaxWidth()
            val width = if (max > 0 && View.MeasureSpec.getSize(widthMeasureSpec) > max)
                View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.getMode(widthMeasureSpec)) else widthMeasureSpec
            super.onMeasure(width, heightMeasureSpec)
        }
    }

    open fun getImplLayoutId(): Int = 0
    open fun getMaxWidth(): Int = popupInfo.maxWidth
    internal open fun popupGravity(): Int = Gravity.CENTER

    open fun initPopupContent() {}
    open fun onCreate() {}
    open fun doAfterShow() {}
    open fun onDismiss() {}
    open fun onDestroy() {}

    /**
     * No show animation runs here, unlike XPopup, which animates the popup in and calls
     * doAfterShow once that animation ends; this stub posts doAfterShow to the view's message
     * queue instead.
     */
    fun show(): BasePopupView {
        if (isShow()) return this
        (dialog ?: createDialog()).show()
        post { if (isShow()) doAfterShow() }
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun isShow() = dialog?.isShowing == true
    fun isDismiss() = !isShow()

    private fun createDialog(): Dialog {
        val gravity = popupGravity()
        addView(popupContentView, LayoutParams(MATCH_PARENT, WRAP_CONTENT, gravity))
        popupImplView = LayoutInflater.from(context).inflate(getImplLayoutId(), popupContentView, false)
        (popupImplView.layoutParams as LayoutParams).apply { if (this.gravity == LayoutParams.UNSPECIFIED_GRAVITY) this.gravity = gravity }
        popupContentView.addView(popupImplView)
        val created = object : Dialog(context) {
            override fun dismiss() {
                val wasShowing = isShowing
                super.dismiss()
                // onDismiss runs as soon as the dialog closes, whereas XPopup first plays its
                // dismiss animation.
                if (wasShowing) this@BasePopupView.onDismiss()
            }

            override fun onBackPressed() {
                if (popupInfo.dismissOnBackPressed) super.onBackPressed()
            }
        }
        created.requestWindowFeature(Window.FEATURE_NO_TITLE)
        created.setContentView(this)
        created.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside)
        created.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(MATCH_PARENT, WRAP_CONTENT)
            setGravity(gravity)
            attributes = attributes.also { it.y = popupInfo.offsetY }
            // Only the alpha of the shadow colour is used here, as the dialog's black dim amount,
            // while XPopup paints the full colour behind the popup.
            if (popupInfo.hasShadowBg) setDimAmount(Color.alpha(popupInfo.shadowBgColor) / 255f)
            else clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setSoftInputMode(
                (if (popupInfo.autoOpenSoftInput) WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE else 0) or
                    if (popupInfo.moveUpToKeyboard) WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    else WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            )
        }
        dialog = created
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                dismiss()
                onDestroy()
            }
        })
        initPopupContent()
        onCreate()
        return created
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            val implRect = Rect(0, 0, popupImplView.width, popupImplView.height)
            offsetDescendantRectToMyCoords(popupImplView, implRect)
            if (!implRect.contains(event.x.toInt(), event.y.toInt())) dismiss()
        }
        return true
    }
}
