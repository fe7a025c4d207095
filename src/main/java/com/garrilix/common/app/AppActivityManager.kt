/*
 * Keeps the living activities in a list ordered by last resume, once registered as activity
 * lifecycle callbacks. Creation appends, resume moves the activity to the end, and destruction
 * removes it. getCurrentActivity therefore returns the last one, or null when the list is empty.
 */
package com.garrilix.common.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tracks the living activities; the last resumed one is the current activity. */
object AppActivityManager : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    @JvmStatic
    fun getInstance() = this

    fun getCurrentActivity(): Activity? = activities.lastOrNull()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        // Removing before adding keeps a single entry per activity.
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
