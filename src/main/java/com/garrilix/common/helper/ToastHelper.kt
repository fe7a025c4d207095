/*
 * Both methods post Toast creation through ThreadHelper.runOnUi with the application context, so
 * any thread may call them; show always uses the short duration.
 */
package com.garrilix.common.helper

import android.widget.Toast
import com.garrilix.common.app.ApplicationHolder
import unnamed.ThreadHelper

/** Shows toasts from any thread. */
object ToastHelper {
    fun show(text: String) = showToast(text)

    fun showToast(text: String, isLong: Boolean = false) = ThreadHelper.runOnUi {
        Toast.makeText(ApplicationHolder.context, text, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
