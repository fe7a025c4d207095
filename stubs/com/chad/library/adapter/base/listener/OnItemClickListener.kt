// Stand-in for BaseRecyclerViewAdapterHelper's item click listener (com.chad.library.adapter.base.listener).
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** Told the adapter position of a tapped row. */
fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
