// Stand-in for XPopup's positioned popup (com.lxj.xpopup.core.PositionPopupView).
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import com.lxj.xpopup.enums.PopupPosition

/** A popup placed at the builder's popup position (top when none is set). */
abstract class PositionPopupView(context: Context?) : BasePopupView(context) {
    override fun popupGravity() = when (popupInfo.popupPosition) {
        PopupPosition.Left -> Gravity.START or Gravity.CENTER_VERTICAL
        PopupPosition.Right -> Gravity.END or Gravity.CENTER_VERTICAL
        PopupPosition.Bottom -> Gravity.BOTTOM
        else -> Gravity.TOP
    }
}
