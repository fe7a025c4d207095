package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garrilix.common.network.Resource
import com.garrilix.common.network.Status
import com.garrilix.feed.R

/** Binding of layout_resource_state: while a resource has no data, its loading spinner or its error with a retry button. */
class LayoutResourceStateBinding private constructor(root: View) : ViewDataBinding(root) {
    private val pbLoading: ProgressBar = root.findViewById(R.id.pbLoading)
    private val tvMessage: TextView = root.findViewById(R.id.tvMessage)
    private val tvRetry: TextView = root.findViewById(R.id.tvRetry)
    var retry: (() -> Unit)? = null
    var resource: Resource<*>? = null
        set(value) {
            field = value
            val loading = value?.status == Status.LOADING && value.data == null
            val error = value?.status == Status.ERROR && value.data == null
            root.visibility = if (loading || error) View.VISIBLE else View.GONE
            pbLoading.visibility = if (loading) View.VISIBLE else View.GONE
            tvMessage.visibility = if (error) View.VISIBLE else View.GONE
            tvRetry.visibility = tvMessage.visibility
            tvMessage.text = value?.message ?: root.context.getString(R.string.network_error)
        }

    init {
        tvRetry.setOnClickListener { retry?.invoke() }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutResourceStateBinding =
            DataBindingUtil.inflate(inflater, R.layout.layout_resource_state, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = LayoutResourceStateBinding(view)
    }
}
