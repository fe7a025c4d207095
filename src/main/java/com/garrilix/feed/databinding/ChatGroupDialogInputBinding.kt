/*
 * Binds the input dialog's edit field and send view, and keeps inputText and the field's text in
 * step both ways.
 */
package com.garrilix.feed.databinding

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R

/** Binding of chat_group_dialog_input: the message field, two-way with [inputText], and the send button. */
class ChatGroupDialogInputBinding private constructor(root: View) : ViewDataBinding(root) {
    val etInput: EditText = root.findViewById(R.id.etInput)
    val tvSend: TextView = root.findViewById(R.id.tvSend)

    var inputText: String? = null
        set(value) {
            field = value
            // Writes to the field only when its text differs, with null counted as empty; without
            // this check setText would fire afterTextChanged, which sets inputText again and
            // loops.
            if (etInput.text.toString() != (value ?: "")) etInput.setText(value)
        }

    init {
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // User edits flow into inputText; the setter then finds the texts equal and skips
                // setText.
                inputText = s?.toString()
            }
        })
    }

    companion object {
        /**
         * inflate goes through DataBindingUtil with this layout id; bind wraps an already inflated
         * view directly.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatGroupDialogInputBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_group_dialog_input, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ChatGroupDialogInputBinding(view)
    }
}
