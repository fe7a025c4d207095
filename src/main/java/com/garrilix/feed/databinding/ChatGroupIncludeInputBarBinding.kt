/*
 * Binds the chat page's input bar, exposing its text view and send view; it sets no listeners or
 * text itself.
 */
package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R

/** Binding of chat_group_include_input_bar: the chat page's input bar with the typed text and the send button. */
class ChatGroupIncludeInputBarBinding private constructor(root: View) : ViewDataBinding(root) {
    val tvInput: TextView = root.findViewById(R.id.tvInput)
    val tvSend: TextView = root.findViewById(R.id.tvSend)

    companion object {
        // The given view must contain both ids; a missing one makes the non-null property fail at
        // construction.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatGroupIncludeInputBarBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_group_include_input_bar, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ChatGroupIncludeInputBarBinding(view)
    }
}
