package com.garrilix.feed.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Base of the bindings that show their view model's LiveData, observed with the binding's lifecycle owner. */
abstract class LiveDataBinding(root: View) : ViewDataBinding(root) {
    private val removals = ArrayList<() -> Unit>()

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        super.setLifecycleOwner(lifecycleOwner)
        observeViewModel()
    }

    protected fun observeViewModel() {
        removals.forEach { it() }
        removals.clear()
        lifecycleOwner?.let { observeLiveData(it) }
    }

    protected abstract fun observeLiveData(owner: LifecycleOwner)

    protected fun <T> LiveData<T>.show(owner: LifecycleOwner, update: (T?) -> Unit) {
        val observer = Observer<T> { update(it) }
        observe(owner, observer)
        removals += { removeObserver(observer) }
    }
}
