/*
 * Forwards connectivity-change broadcasts to one optional callback. onReceive does nothing until a
 * listener is set, and it ignores any other action.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Calls its listener on each connectivity change broadcast. */
class NetworkChangeReceiver : BroadcastReceiver() {
    private var listener: (() -> Unit)? = null

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnNetworkChangeListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "android.net.conn.CONNECTIVITY_CHANGE") listener?.invoke()
    }
}
