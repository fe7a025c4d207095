// Stand-in for BaseRecyclerViewAdapterHelper's adapter base (com.chad.library.adapter.base.BaseQuickAdapter).
package com.chad.library.adapter.base

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

/** One-layout list adapter: rows of [layoutResId] bound by [convert]; the holder type comes from the subclass's type argument. */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int, data: MutableList<T>? = null) :
    RecyclerView.Adapter<VH>() {
    var data: MutableList<T> = data ?: ArrayList()
        private set
    private var onItemClickListener: OnItemClickListener? = null

    protected abstract fun convert(holder: VH, item: T)

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: VH, position: Int) = convert(holder, data[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = createHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, view, position)
        }
        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: Collection<T>?) {
        // This stub replaces data with a new copy, so a list the caller kept no longer tracks the
        // adapter; BaseRecyclerViewAdapterHelper clears and refills its existing data list
        // instead.
        data = list?.toMutableList() ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    private fun createHolder(view: View): VH {
        var type: Class<*>? = javaClass
        while (type != null) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType && superType.rawType == BaseQuickAdapter::class.java) {
                val holderType = superType.actualTypeArguments[1].let { (it as? ParameterizedType)?.rawType ?: it }
                if (holderType is Class<*>) {
                    return holderType.getDeclaredConstructor(View::class.java).apply { isAccessible = true }.newInstance(view) as VH
                }
            }
            type = type.superclass
        }
        return BaseViewHolder(view) as VH
    }
}
