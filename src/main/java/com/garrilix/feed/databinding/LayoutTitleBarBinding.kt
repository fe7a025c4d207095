package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.feed.R
import com.hjq.bar.TitleBar

/** Binding of layout_title_bar: the page's title bar. */
class LayoutTitleBarBinding private constructor(root: View) : ViewDataBinding(root) {
    val titleBar: TitleBar = root.findViewById(R.id.titleBar)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutTitleBarBinding =
            DataBindingUtil.inflate(inflater, R.layout.layout_title_bar, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = LayoutTitleBarBinding(view)
    }
}
