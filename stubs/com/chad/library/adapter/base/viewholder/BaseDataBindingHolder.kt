// Stand-in for BaseRecyclerViewAdapterHelper's data binding holder (com.chad.library.adapter.base.viewholder).
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** Row holder carrying the row layout's binding. */
open class BaseDataBindingHolder<DB : ViewDataBinding>(view: View) : BaseViewHolder(view) {
    val binding: DB? = DataBindingUtil.bind(view)
}
