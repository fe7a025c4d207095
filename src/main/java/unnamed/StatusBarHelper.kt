/*
 * Makes an activity draw its content behind a transparent status bar. refresh simply repeats that
 * setup, and the height comes from ScreenUtil.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

/** Lays the page out under a transparent status bar. */
object StatusBarHelper {
    @Suppress("DEPRECATION")
    fun setTranslucent(activity: Activity?) {
        // A null activity or a missing window makes the call a no-op.
        val window = activity?.window ?: return
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps
        // insets fixed while bars show or hide.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    fun refresh(activity: Activity?) = setTranslucent(activity)

    fun getStatusBarHeight(context: Context?) = ScreenUtil.getStatusBarHeight(context)
}
