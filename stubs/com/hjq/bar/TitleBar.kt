// Stand-in for the TitleBar library's title bar view (com.hjq.bar.TitleBar).
package com.hjq.bar

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/** Bar with a back button on the left and a centred title. */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val titleView = TextView(context)
    private var listener: OnTitleBarListener? = null

    /**
     * Reads no XML attributes and shows no right button, unlike the TitleBar library, which takes
     * its title and button texts from the layout attributes.
     */
    init {
        val density = resources.displayMetrics.density
        minimumHeight = (48 * density).toInt()
        val leftView = TextView(context).apply {
            text = "‹ 返回"
            textSize = 16f
            setTextColor(Color.DKGRAY)
            gravity = Gravity.CENTER_VERTICAL
            setPadding((12 * density).toInt(), 0, (12 * density).toInt(), 0)
            setOnClickListener { listener?.onLeftClick(this@TitleBar) }
        }
        titleView.apply {
            textSize = 18f
            setTextColor(Color.BLACK)
            typeface = Typeface.DEFAULT_BOLD
        }
        addView(leftView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setTitle(title: CharSequence?) = apply { titleView.text = title }
    fun setOnTitleBarListener(listener: OnTitleBarListener?) = apply { this.listener = listener }
}
