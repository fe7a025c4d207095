/*
 * Forwards debug and error messages to Android's Log with the given tag.
 */
package unnamed

import android.util.Log

/** The app's log. */
object LogUtil {
    @JvmStatic
    fun d(tag: String?, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg: String) {
        Log.e(tag, msg)
    }
}

typealias LogHelper = LogUtil
