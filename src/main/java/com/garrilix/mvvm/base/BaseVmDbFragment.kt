/*
 * Base fragment that wires a view model and a data binding from its two type arguments. The
 * framework calls onAttach, onCreate, onCreateView and onViewCreated in that order. As a result
 * the activity, then the view model, then the binding exist before initView, initData and
 * createObserver run, also in that order. Subclasses fill those hooks and may replace
 * createBinding.
 */
package com.garrilix.mvvm.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity
import java.lang.reflect.ParameterizedType

/** Fragment with a view model (from the VM type argument) and a data binding inflated from layoutId(). */
abstract class BaseVmDbFragment<VM : ViewModel, DB : ViewDataBinding> : Fragment() {
    lateinit var mViewModel: VM
    lateinit var mDatabind: DB
    lateinit var mActivity: AppCompatActivity

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    open fun createObserver() {}

    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DB =
        DataBindingUtil.inflate(inflater, layoutId(), container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so each fragment instance gets its own view model, which
        // survives configuration changes.
        mViewModel = ViewModelProvider(this).get(typeArgument(0))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDatabind = createBinding(inflater, container)
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ties the layout's LiveData bindings to the view's lifecycle, so updates stop when the
        // view is destroyed even if the fragment lives on.
        mDatabind.lifecycleOwner = viewLifecycleOwner
        initView(savedInstanceState)
        initData()
        createObserver()
    }

    fun isPageDestroyed() = !isAdded || view == null

    fun isActivityGone() = activity.let { it == null || it.isFinishing || it.isDestroyed }

    fun startFragment(fragment: Fragment) = BaseReplaceFragmentActivity.startFragment(fragment, mActivity)
}

@Suppress("UNCHECKED_CAST")
internal fun <T> Any.typeArgument(index: Int): Class<T> {
    var type = javaClass.genericSuperclass
    // Walks up the superclasses until one is parameterized, so a non-generic subclass of a
    // concrete base still finds the base's arguments. Index 0 is VM and index 1 is DB.
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    return type.actualTypeArguments[index] as Class<T>
}
