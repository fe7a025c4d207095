// Stand-in for XPopup's builder under its second name (com.lxj.xpopup.u14e7.u14e7_2).
package com.lxj.xpopup

import android.content.Context

/** Holder of [u14e7_2], the same builder as [XPopup.Builder]. */
object u14e7 {
    open class u14e7_2(context: Context?) : XPopup.Builder(context)
}
