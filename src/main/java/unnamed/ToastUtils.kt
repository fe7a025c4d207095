package unnamed

import com.garrilix.common.helper.ToastHelper

/** Java-facing name of [ToastHelper]. */
object ToastUtils {
    @JvmStatic
    fun show(text: String) = ToastHelper.show(text)
}
