package unnamed

import android.view.View

/** Sets view sizes in px. */
object ViewSizeHelper {
    fun setHeight(view: View, height: Int) {
        view.layoutParams = view.layoutParams.apply { this.height = height }
    }
}
