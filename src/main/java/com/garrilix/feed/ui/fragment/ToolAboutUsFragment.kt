/*
 * Shows the about screen, where data binding reads the app name and version from the view model
 * and sends taps to ProxyClick. initData fills those view-model fields. initView attaches the view
 * model and ProxyClick to the binding and makes the title bar's left button finish the host
 * activity. The handlers open agreement pages in a web view, or show a dialog whose confirm action
 * opens the system app-details settings.
 */
package com.garrilix.feed.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.garrilix.common.webview.WebViewActivity
import com.garrilix.feed.databinding.ToolAboutUsFragmentBinding
import com.garrilix.feed.ui.dialog.WithdrawPrivacyDialog
import com.garrilix.feed.viewmodel.ToolAboutUsViewModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.lxj.xpopup.XPopup
import unnamed.AgreementUrls
import unnamed.AppInfoUtils
import unnamed.ClickGuard

class ToolAboutUsFragment:BaseDbFragment<ToolAboutUsViewModel,ToolAboutUsFragmentBinding>() {


    override fun initData() {
        // The shown version is the version name with a "v" prefix, so 1.2.0 becomes v1.2.0.
        this.mViewModel.versionName.setValue("v" + AppInfoUtils.getVersionName())
        this.mViewModel.appName.setValue("锦鲤有礼")
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.setViewModel(mViewModel)
        mDatabind.setClick(ProxyClick())
        mDatabind.titleLayout.titleBar.setTitle("关于我们")
        mDatabind.titleLayout.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                activity?.finish()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    inner class ProxyClick{
        fun showPrivacyDialog(){
            // The dialog is built and shown only when ClickGuard.canClick() returns true.
            if (ClickGuard.canClick()) {
                // 打开应用详情设置页，供用户撤回授权
                val dialog = XPopup.Builder(activity)
                    .asCustom(WithdrawPrivacyDialog(mActivity) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // The package: URI carries this app's package name, so the details
                        // settings screen opens on this app's own entry.
                        val uri = Uri.parse("package:" + mActivity.packageName)
                        intent.data = uri
                        mActivity.startActivity(intent)
                    })
                dialog?.show()
            }
        }
        fun openUserAgreement() {
            // The same string serves as the lookup key for AgreementUrls.getUrl and as the page
            // title; openSdkList below follows this pattern.
            WebViewActivity.launch(mActivity  ,
                AgreementUrls.getUrl("用户协议"),
                "用户协议",
                true)

        }

        fun openSdkList() {
            WebViewActivity.launch(mActivity  ,AgreementUrls.getUrl("第三方SDK列表"),"第三方SDK列表",true)
        }
    }

}
