package unnamed

import android.content.Context
import com.garrilix.common.app.ApplicationHolder

/** dp/px conversions with the display density (the app's when no context is given). */
object DensityUtil {
    fun dp2px(context: Context?, dp: Float) = (dp * density(context) + 0.5f).toInt()

    fun px2dp(px: Int) = (px / density(null) + 0.5f).toInt()

    private fun density(context: Context?) = (context ?: ApplicationHolder.context).resources.displayMetrics.density
}

typealias DensityUtils = DensityUtil
typealias DensityHelper = DensityUtil
