// Stand-in for XPopup's centred popup (com.lxj.xpopup.core.CenterPopupView).
package com.lxj.xpopup.core

import android.content.Context

/** A popup shown in the middle of the screen. */
abstract class CenterPopupView(context: Context?) : BasePopupView(context)
