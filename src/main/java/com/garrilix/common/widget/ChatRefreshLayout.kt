package com.garrilix.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Pull-to-refresh layout of the chat page, whose pull can be switched off. */
class ChatRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    fun setEnabledRefresh(enabled: Boolean) {
        isEnabled = enabled
    }
}
