// Stand-in for XPopup's bottom sheet popup (com.lxj.xpopup.core.BottomPopupView).
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import com.lxj.xpopup.enums.PopupPosition

/** A full-width popup at the bottom of the screen, or at the top when the builder's popup position is top. */
abstract class BottomPopupView(context: Context?) : BasePopupView(context) {
    override fun popupGravity() = if (popupInfo.popupPosition == PopupPosition.Top) Gravity.TOP else Gravity.BOTTOM
}
