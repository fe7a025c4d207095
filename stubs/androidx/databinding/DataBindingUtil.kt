// Stand-in for the data binding runtime's entry point (androidx.databinding.DataBindingUtil).
package androidx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Finds the binding of a layout root by its `layout/<name>_0` tag through [DataBinderMapperImpl]. */
object DataBindingUtil {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> bind(view: View?): T? {
        view ?: return null
        val tag = view.tag as? String ?: throw IllegalArgumentException("View is not a binding layout root: $view")
        return DataBinderMapperImpl.getDataBinder(view, tag) as T?
    }

    @JvmStatic
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T {
        val view = inflater.inflate(layoutId, parent, false)
        if (attachToParent) parent?.addView(view)
        return bind(view) ?: throw IllegalArgumentException("Layout has no binding: ${inflater.context.resources.getResourceName(layoutId)}")
    }
}
