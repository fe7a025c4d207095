/*
 * Base for dialog fragments that inflate a bound layout and get a fragment-scoped view model from
 * their own type arguments. onCreateView fills mDatabind from layoutId(). onViewCreated then sets
 * mViewModel and runs initView, createObserver and initData in that order, so every hook sees both
 * fields. finishWithdraw closes the dialog and clears state.
 */
package com.common.withdraw.tixian

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/** Dialog fragment for the withdraw pages: binds [layoutId], makes the view model [VM] and runs the view hooks. */
abstract class BaseWithdrawDialogFragment<VM : ViewModel, DB : ViewDataBinding> : DialogFragment() {
    lateinit var mDatabind: DB
    lateinit var mViewModel: VM

    abstract fun layoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}
    open fun initData() {}
    open fun createObserver() {}
    open fun onClearData(clearData: Any?) {}
    open fun isFullScreen() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment adds the returned root itself; container
        // still supplies layout params.
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        return mDatabind.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the first type argument of the direct superclass, so a subclass must extend this
        // class directly with concrete arguments. For Foo :
        // BaseWithdrawDialogFragment<FooViewModel, FooBinding> it yields FooViewModel. A generic
        // class placed in between makes the cast fail.
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        mViewModel = ViewModelProvider(this).get(vmClass)
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    override fun onStart() {
        super.onStart()
        if (isFullScreen()) dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun finishWithdraw() {
        // Dismisses only while attached, and allows state loss so it still works after state is
        // saved; onClearData runs either way with null.
        if (isAdded) dismissAllowingStateLoss()
        onClearData(null)
    }
}
