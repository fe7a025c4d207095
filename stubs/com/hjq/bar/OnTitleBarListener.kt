// Stand-in for the TitleBar library's listener (com.hjq.bar.OnTitleBarListener).
package com.hjq.bar

/** Told when the title bar's back button is tapped (ᘼ is onLeftClick). */
interface OnTitleBarListener {
    fun ᘼ(titleBar: TitleBar) {}
}
