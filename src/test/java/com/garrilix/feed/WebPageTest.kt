/*
 * Drives the app's web pages: it opens the activities the app starts, reads the WebView through
 * its Robolectric shadow, and calls the JsInteraction registered as "android" the way page script
 * would. call runs each bridge call on a new thread and joins it, as a WebView does for script
 * calls, before waiting. Every activity built by open queues its teardown in shut, and close runs
 * those after each test.
 */
package com.garrilix.feed

import android.app.Activity
import android.content.Intent
import com.garrilix.common.AppConfig
import com.garrilix.common.webview.*
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.*
import unnamed.*
import unnamed.AgreementUrls.getUrl

class WebPageTest : AppTestSupport() {
    private val shut = mutableListOf<() -> Any>()
    private val app get() = com.garrilix.common.app.BaseApplication.instance
    /**
     * Waits until the activity starts an intent whose component name or fragment_class extra
     * contains k; the empty default matches any intent.
     */
    private fun Activity.next(k: String = ""): Intent { var i: Intent? = null; waitFor { shadowOf(this).nextStartedActivity?.takeIf { k in "${it.component}${it.getStringExtra("fragment_class")}" }?.also { i = it } != null }; return i!! }
    /**
     * Builds the activity class named in the intent with that intent, and registers pause, stop
     * and destroy for teardown.
     */
    private fun open(i: Intent) = Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().also { shut += { it.pause().stop().destroy() } }.get()
    private fun web(a: Activity) = shadowOf(a.findViewById<android.webkit.WebView>(R.id.web_view))
    private fun js(a: Activity) = web(a).getJavascriptInterface("android") as JsInteraction
    private fun call(f: () -> Unit) { Thread(f).run { start(); join() }; waitFor { true } }

    @After fun close() = shut.forEach { it() }

    @Test fun kefuPage() {
        val home = launch().apply { click("人工客服") }
        val a = open(home.next("Web"))
        assertTrue("人工客服" in texts(a) && web(a).lastLoadedUrl.endsWith("/page/kefu"))
        with(js(a)) {
            assertEquals(listOf(server.uid, "official", "official", "60271", a.getString(R.string.record_number), "1", "1.0.0", "hello world"),
                listOf(uid, curChannel, channel, appId, recordNumber, version, versionName, callNative()))
            // showTab(0) goes back to the home activity, destroyAccount loads the agreement page
            // for 注销账号, and backPage finishes the web activity, as the next assertion checks.
            call { showTab(0); destroyAccount("p"); backPage() }
        }
        assertEquals(listOf(home.componentName, getUrl("注销账号"), true), listOf(home.next().component, web(a).lastLoadedUrl, a.isFinishing))
    }

    @Test fun hostListeners() = JsInteraction(null).run {
        // flags 2 is ApplicationInfo.FLAG_DEBUGGABLE: curHost is "" without it, "test" with it,
        // and "" again once suppressTestHost is on. The flag is reset afterwards so later code
        // sees false.
        assertEquals(listOf("", "test", ""), listOf(0, 2, 2).mapIndexed { i, f -> app.applicationInfo.flags = f; AppConfig.suppressTestHost = i > 1; curHost }.also { AppConfig.suppressTestHost = false })
        val log = mutableListOf<String?>()
        setCloseListener(object : CloseListener { override fun close() { log += "c" } })
        setJsHbyListener(object : JsHbyListener { override fun close() { log += "h" }; override fun handleAction(a: String?) { log += a } })
        close(); goBack(); back(); callNativeWithArgs("x"); destroyAccount("p")
        // Five calls leave six entries, and the fixed order pins which listener method each bridge
        // call reaches; destroyAccount ends the log with the jumpToDestroyAccount action.
        assertEquals(listOf("h", "c", "c", "h", "x", "jumpToDestroyAccount"), log)
    }

    @Test fun downloadRecallBack() {
        val a = open(Intent(app, WebViewActivity::class.java))
        val out = java.io.ByteArrayOutputStream()
        val m = shadowOf(app.contentResolver).apply { registerOutputStream(android.net.Uri.parse("content://media/external/images/media/1"), out) }
        val img = "${AppConfig.baseUrl}img/a.png"
        with(js(a)) {
            // Only the plain image URL saves a file: "x" and the URL with a trailing slash add no
            // insert, as the final count of 1 shows.
            call { downloadImage("x"); downloadImage("$img/"); downloadImage(img) }
            waitFor { getTextOfLatestToast() == "已保存至手机" }
            // The image lands under Pictures/fydd, and bytes 1 to 3 of any PNG file spell PNG.
            assertEquals(listOf("Pictures/fydd", "PNG"), listOf(m.insertStatements[0].contentValues.getAsString("relative_path"), String(out.toByteArray(), 1, 3)))
            call { downloadImage(img) }
            Thread.sleep(500)
            call { recallAuth(); recallAuth() }
            advance(800)
            call { recallAuth(); goBack() }
        }
        // The counts cover the whole test: one stored image even after the repeated download, two
        // toasts and two dialogs from the later download and three recallAuth calls, and goBack
        // finishing the activity.
        assertEquals(listOf(1, 2, 2, true), listOf(m.insertStatements.size, shownToastCount(), shownDialogs().size, a.isFinishing))
    }

    @Test fun aboutUs() {
        // Goes home → 设置 → the Setting activity → 关于我们 → the about activity, opening each hop from
        // the intent the one before it started.
        val about = open(open(launch().apply { click("设置") }.next("Setting")).apply { click("关于我们") }.next())
        waitFor { texts(about).containsAll(listOf("关于我们", "v1.0.0", "锦鲤有礼")) }
        listOf("用户协议", "第三方SDK列表").forEach { about.click(it); assertEquals(getUrl(it), about.next().getStringExtra("Url")) }
        about.click("撤回隐私授权")
        // Confirming in the only shown dialog must send the user to the system's details page for
        // this package.
        find(shownDialogs().single().window!!.decorView, "确认撤回")!!.performClick()
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:com.garrilix.feed", about.next().run { "$action $dataString" })
        about.click("‹ 返回")
        assertTrue(about.isFinishing)
    }
}
