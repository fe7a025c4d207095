/*
 * Shows a web page given by intent extras in a WebView, under an optional title bar whose back
 * button walks the page history before finishing the screen. Callers open it through the
 * companion's start or launch, which pack the URL, title, title-bar flag and a reload marker into
 * the intent. Page scripts reach the activity through a JsInteraction registered as "android",
 * which calls close and handleAction; both post their work with runOnUiThread so finish and
 * loadUrl run on the main thread whatever thread the call arrives on.
 */
package com.garrilix.common.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat.requireViewById
import com.garrilix.common.R
import unnamed.AgreementUrls
import unnamed.CloseListener
import unnamed.JsHbyListener

/** Web page screen: title bar with back, a WebView with [JsInteraction] as "android". */
class WebViewActivity : AppCompatActivity(), CloseListener, JsHbyListener {
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // The title bar shows unless the caller passed ShowTitle false; a missing extra defaults
        // to visible.
        requireViewById<View>(this, R.id.web_title_bar).visibility = if (intent.getBooleanExtra(EXTRA_SHOW_TITLE, true)) View.VISIBLE else View.GONE
        requireViewById<TextView>(this, R.id.tv_web_title).text = intent.getStringExtra(EXTRA_TITLE)
        requireViewById<View>(this, R.id.tv_web_back).setOnClickListener { onBackPressed() }
        webView = requireViewById(this, R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // Registered before loadUrl so the page's scripts can call window.android from the first
        // load onward.
        webView.addJavascriptInterface(JsInteraction(this).apply {
            setCloseListener(this@WebViewActivity)
            setJsHbyListener(this@WebViewActivity)
        }, "android")
        // A missing URL becomes an empty string, since loadUrl takes a non-null String.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onRestart() {
        super.onRestart()
        // Only intents built with reloadOnReturn true carry the Task extra, so only those pages
        // reload when the user comes back to this screen.
        if (!intent.getStringExtra(EXTRA_TASK).isNullOrEmpty()) webView.reload()
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun close() = runOnUiThread { finish() }

    /**
     * Only the jumpToDestroyAccount action is handled; any other or a null action does nothing.
     */
    override fun handleAction(action: String?) = runOnUiThread {
        if (action == "jumpToDestroyAccount") webView.loadUrl(AgreementUrls.getUrl("注销账号"))
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "Url"
        private const val EXTRA_TITLE = "Title"
        private const val EXTRA_TASK = "Task"
        private const val EXTRA_SHOW_TITLE = "ShowTitle"

        fun start(context: Context?, url: String?, title: String?, showTitle: Boolean, reloadOnReturn: Boolean = false) {
            // A null context means no activity is started.
            context ?: return
            context.startActivity(
                Intent(context, WebViewActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_SHOW_TITLE, showTitle).putExtra(EXTRA_TASK, if (reloadOnReturn) "Reload" else null)
            )
        }

        /**
         * Same as start with reloadOnReturn left false, so the page never reloads on return.
         */
        fun launch(context: Context?, url: String?, title: String?, showTitle: Boolean) = start(context, url, title, showTitle)
    }
}
