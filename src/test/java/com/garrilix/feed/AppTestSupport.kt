package com.garrilix.feed

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrilix.common.AppConfig
import com.garrilix.feed.ui.MainActivity
import com.garrilix.server.StandInServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Starts the server stand-in (with fresh click throttle times: Robolectric keeps statics) and the app from its launcher; drives the main looper while the network answers. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestSupport {
    lateinit var server: StandInServer
    var controller: ActivityController<MainActivity>? = null
        private set

    @Before
    fun startServer() {
        (unnamed.ClickThrottle::class.java.getDeclaredField("lastPassed").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server = StandInServer.start(0)
        AppConfig.baseUrl = "http://localhost:${server.port}/"
        com.zzxy.httplibrary.RequestManager.getInstance().init(AppConfig.baseUrl)
    }

    @After
    fun stopServer() {
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    /** Launches MainActivity and waits until the home list has the server's groups. */
    fun launch(): MainActivity {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller = c
        waitFor { texts(c.get()).contains(server.userName) }
        return c.get()
    }

    /** Runs the main looper until [done] holds, letting network threads answer in between. */
    fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Moves the main looper's clock on by [ms], running what falls due. */
    fun advance(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    fun dialogTexts(): List<String> = shownDialogs().flatMap { texts(it.window!!.decorView) }

    fun Activity.click(text: String) = find(window.decorView, text)!!.performClick()

    fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
