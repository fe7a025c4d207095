/*
 * Keeps the last passing time per key, so each key throttles on its own. The method is
 * synchronized so callers on different threads share one map.
 */
package unnamed

import android.os.SystemClock
import android.view.View

/** Lets a key pass at most once per interval, to drop repeated taps. */
object ClickThrottle {
    private val lastPassed = HashMap<String, Long>()

    @Synchronized
    fun isAllowed(key: String, intervalMs: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastPassed[key]
        // Blocked taps do not move the window. With 500 ms and a pass at 1000, a tap at 1300 is
        // refused and one at 1500 passes.
        if (last != null && now - last in 0 until intervalMs) return false
        lastPassed[key] = now
        return true
    }

    fun isValidClick() = isAllowed("click", 500)

    fun canClick() = isValidClick()
}

typealias ClickUtil = ClickThrottle
typealias ClickGuard = ClickThrottle

/** Java-facing name of [ClickThrottle]. */
object ThrottleUtils {
    @JvmStatic
    fun canProceed(key: String, intervalMs: Long) = ClickThrottle.isAllowed(key, intervalMs)
}

fun View.debounceClick(action: () -> Unit) = setOnClickListener {
    // Keyed by the view's identity hash, so each view throttles separately.
    if (ClickThrottle.isAllowed("view_${System.identityHashCode(this)}", 500)) action()
}
