package com.garrilix.feed.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.garrilix.feed.R
import com.garrilix.feed.ui.fragment.ToolAboutUsFragment
import com.garrilix.feed.viewmodel.ToolAboutUsViewModel

/** Binding of tool_about_us_fragment: title bar, app name and version, agreement, SDK list and privacy withdraw rows. */
class ToolAboutUsFragmentBinding private constructor(root: View) : LiveDataBinding(root) {
    val titleLayout = LayoutTitleBarBinding.bind(root.findViewById(R.id.titleLayout))
    private val tvAppName: TextView = root.findViewById(R.id.tvAppName)
    private val tvVersion: TextView = root.findViewById(R.id.tvVersion)
    private var model: ToolAboutUsViewModel? = null
    private var handler: ToolAboutUsFragment.ProxyClick? = null

    init {
        root.findViewById<View>(R.id.tvUserAgreement).setOnClickListener { handler?.openUserAgreement() }
        root.findViewById<View>(R.id.tvSdkList).setOnClickListener { handler?.openSdkList() }
        root.findViewById<View>(R.id.tvPrivacyWithdraw).setOnClickListener { handler?.showPrivacyDialog() }
    }

    fun getViewModel() = model

    fun setViewModel(viewModel: ToolAboutUsViewModel?) {
        model = viewModel
        observeViewModel()
    }

    fun getClick() = handler

    fun setClick(click: ToolAboutUsFragment.ProxyClick?) {
        handler = click
    }

    override fun observeLiveData(owner: LifecycleOwner) {
        val viewModel = model ?: return
        viewModel.appName.show(owner) { tvAppName.text = it }
        viewModel.versionName.show(owner) { tvVersion.text = it }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ToolAboutUsFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.tool_about_us_fragment, parent, attachToParent)

        @JvmStatic
        fun bind(view: View) = ToolAboutUsFragmentBinding(view)
    }
}
