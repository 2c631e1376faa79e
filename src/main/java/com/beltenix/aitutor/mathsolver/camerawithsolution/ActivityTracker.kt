/*
 * Forwards activity lifecycle events to ResumeAdManager handlers, but only while a MainActivity
 * exists. Creating a MainActivity sets a shared flag, and destroying it clears the flag. Created
 * and resumed events pass through only while the flag is set. Destroy events go out only for
 * MainActivity itself, and pause, start, save and stop events are ignored.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean
import resume.ResumeAdManager

internal class ActivityTracker(
    private val resumeHandler: ResumeAdManager,
    private val mainCreatedHandler: ResumeAdManager,
    private val createdHandler: ResumeAdManager,
    private val destroyHandler: ResumeAdManager
) : Application.ActivityLifecycleCallbacks {

    // Events of other activities are only forwarded while MainActivity exists.
    private val mainActivityCreated = AtomicBoolean(false)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A MainActivity gets onMainCreated first and then also falls through to onCreated, so it
        // is reported twice in order.
        if (activity is MainActivity) {
            mainActivityCreated.set(true)
            mainCreatedHandler.onMainCreated(activity)
        } else if (!mainActivityCreated.get()) return

        createdHandler.onCreated(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        if (mainActivityCreated.get()) resumeHandler.onResumed(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is MainActivity) {
            destroyHandler.onMainDestroyed(activity)
            // The flag is cleared after onMainDestroyed runs. Events from other activities are
            // then dropped until a new MainActivity is created.
            mainActivityCreated.set(false)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
}
