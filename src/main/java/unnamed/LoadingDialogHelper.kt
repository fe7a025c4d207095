/*
 * Keeps at most one loading popup, an XPopup center view showing the given text.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.garrilix.feed.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

/** Shows one loading popup with a text at a time. */
object LoadingDialogHelper {
    private var popup: BasePopupView? = null

    fun show(activity: Activity, text: String) {
        // Closes any popup still open, so a new show replaces the old one.
        dismiss()
        // A finishing activity gets no popup, and the earlier one is already closed.
        if (activity.isFinishing) return
        popup = XPopup.Builder(activity).dismissOnTouchOutside(false).hasShadowBg(false)
            .asCustom(LoadingPopup(activity, text)).show()
    }

    fun dismiss() {
        popup?.takeIf { it.isShow() }?.dismiss()
        // Cleared even when the popup was not showing, so dismiss can be called any number of
        // times.
        popup = null
    }

    @SuppressLint("ViewConstructor")
    private class LoadingPopup(context: Context, private val text: String) : CenterPopupView(context) {
        override fun getImplLayoutId() = R.layout.loading_dialog_helper

        override fun onCreate() {
            super.onCreate()
            findViewById<TextView>(R.id.tvLoadingText).text = text
        }
    }
}
