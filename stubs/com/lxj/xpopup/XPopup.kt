// Stand-in for the XPopup library's entry point and builder (com.lxj.xpopup.XPopup).
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.enums.PopupPosition

/** Entry point: [Builder] collects the show options and hands them to a popup. */
object XPopup {
    class Builder(context: Context?) {
        private val info = PopupInfo()

        fun hasStatusBarShadow(has: Boolean) = this // a dialog window draws no status bar shadow
        fun dismissOnTouchOutside(dismiss: Boolean) = apply { info.dismissOnTouchOutside = dismiss }
        fun dismissOnBackPressed(dismiss: Boolean) = apply { info.dismissOnBackPressed = dismiss }
        fun autoOpenSoftInput(autoOpen: Boolean) = apply { info.autoOpenSoftInput = autoOpen }
        fun moveUpToKeyboard(moveUp: Boolean) = apply { info.moveUpToKeyboard = moveUp }
        fun hasShadowBg(has: Boolean) = apply { info.hasShadowBg = has }
        fun isDestroyOnDismiss(destroyOnDismiss: Boolean) = this // a dismissed dialog holds nothing
        fun isViewMode(viewMode: Boolean) = this // popups always show in their own dialog window here
        fun enableDrag(enable: Boolean) = this // no drag-to-dismiss here
        fun shadowBgColor(color: Int) = apply { info.shadowBgColor = color }
        fun maxWidth(maxWidth: Int) = apply { info.maxWidth = maxWidth }
        fun popupPosition(position: PopupPosition) = apply { info.popupPosition = position }
        fun offsetY(offsetY: Int) = apply { info.offsetY = offsetY }

        fun asCustom(popup: BasePopupView): BasePopupView = popup.also { it.popupInfo = info }
    }
}
