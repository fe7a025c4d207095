/*
 * Reads screen and status bar sizes from the given context's resources. When the context is null
 * it falls back to the application context, and it passes dp conversion on to DensityUtil.
 */
package unnamed

import android.content.Context
import com.garrilix.common.app.ApplicationHolder

/** Screen and status bar sizes in px. */
object ScreenUtil {
    fun getScreenWidth(context: Context?) = resources(context).displayMetrics.widthPixels

    fun getScreenHeight(context: Context?) = resources(context).displayMetrics.heightPixels

    fun getStatusBarHeight(context: Context?): Int {
        val res = resources(context)
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the system dimen is not found, so the status bar height is
        // then reported as 0.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    fun dp2px(context: Context?, dp: Float) = DensityUtil.dp2px(context, dp)

    private fun resources(context: Context?) = (context ?: ApplicationHolder.context).resources
}

typealias ScreenUtils = ScreenUtil
