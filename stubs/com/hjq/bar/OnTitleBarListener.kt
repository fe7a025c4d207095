// Stand-in for the TitleBar library's listener (com.hjq.bar.OnTitleBarListener).
package com.hjq.bar

/** Told when the title bar's back button is tapped. */
interface OnTitleBarListener {
    fun onLeftClick(titleBar: TitleBar) {}
}
