// Stand-in for XPopup's bottom sheet popup (com.lxj.xpopup.core.BottomPopupView).
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity

/** A full-width popup at the bottom of the screen. */
abstract class BottomPopupView(context: Context?) : BasePopupView(context) {
    override fun popupGravity() = Gravity.BOTTOM
}
