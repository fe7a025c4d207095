package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Whether an activity is on screen. */
object ActivityStateHelper {
    fun isForeground(activity: LifecycleOwner) = activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
