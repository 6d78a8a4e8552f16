/*
 * Keeps an ordered list of live activities, driven by lifecycle callbacks: each activity is
 * appended when created and removed when destroyed, so the last element is the newest one still
 * alive. The one shared instance, reached through get, tracks activities only once it is
 * registered as the application's lifecycle callbacks.
 */
package com.eltetor.base.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActLifeCallback private constructor() : Application.ActivityLifecycleCallbacks {

    var activityArray = ArrayList<Activity>()

    companion object {

        // Created on first read, so get never meets a null.
        private var instance: ActLifeCallback? = null
            get() {
                if (field == null) {
                    field = ActLifeCallback()
                }
                return field!!
            }

        @JvmStatic
        fun get(): ActLifeCallback{
            return instance!!
        }

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity != null) {
            activityArray.remove(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity != null) {
            activityArray.add(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    fun getBeforeAct(): Activity?{
        return if (activityArray.size <= 1) {
            null
        } else {
            // With three tracked activities A, B and C, this returns B. Fewer than two tracked
            // activities gives null.
            activityArray[activityArray.size - 2]
        }
    }

    fun getActFromTop(i:Int): Activity?{
        return if (activityArray.size <= 1) {
            null
        } else {
            // i counts down from the newest, so i = 0 is the top. With one tracked activity the
            // guard returns null even for i = 0, and an i outside the list throws.
            activityArray[activityArray.size - 1 - i]
        }
    }

    fun getCurrentAct(): Activity?{
        return if (activityArray.size == 0) {
            null
        }else {
            activityArray[activityArray.size - 1]
        }
    }

}
