package unnamed

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object ThreadHelper {
    fun runOnUi(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else Handler(Looper.getMainLooper()).post(task)
    }
}

/** A piece of work for [ThreadHelper.runOnUi]. */
abstract class UiTask : Runnable
