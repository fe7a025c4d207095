// Stand-in for BaseRecyclerViewAdapterHelper's view holder (com.chad.library.adapter.base.viewholder.BaseViewHolder).
package com.chad.library.adapter.base.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Row holder with shortcuts to the row's child views. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun <T : View> getView(id: Int): T = itemView.findViewById<T>(id)!!
    fun setText(id: Int, text: CharSequence?) = apply { getView<TextView>(id).text = text }
    fun setImageResource(id: Int, resId: Int) = apply { getView<ImageView>(id).setImageResource(resId) }
    fun setGone(id: Int, gone: Boolean) = apply { getView<View>(id).visibility = if (gone) View.GONE else View.VISIBLE }
}
