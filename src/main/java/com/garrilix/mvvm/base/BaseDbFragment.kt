/*
 * Builds the binding reflectively from the DB type argument instead of from a layout id.
 */
package com.garrilix.mvvm.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

/** [BaseVmDbFragment] whose binding comes from the DB class's static inflate(LayoutInflater, ViewGroup, boolean). */
abstract class BaseDbFragment<VM : ViewModel, DB : ViewDataBinding> : BaseVmDbFragment<VM, DB>() {
    override fun layoutId() = 0

    /**
     * Calls the generated static inflate with attachToParent false, because the fragment manager
     * adds the view itself. layoutId returns 0 because this path never reads it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DB =
        typeArgument<DB>(1).getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as DB
}
