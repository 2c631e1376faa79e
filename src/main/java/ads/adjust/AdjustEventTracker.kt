/*
 * Reports ad-revenue milestone events through a callback, in three ways: once total foreground
 * running time passes thresholds read from Firebase Remote Config, once when the main activity is
 * first created, and after fullscreen ad shows. When the config fetch finishes, the init block
 * loads the event names, starts timing foreground stretches through ProcessLifecycleOwner and
 * registers the fullscreen listener. EventPrefs keeps running time, names of sent events and the
 * last home revenue in SharedPreferences, so one-shot events fire once across launches. Home
 * events need both the loaded names and mainActivityCreated, so sendHomeEvents is called from both
 * paths.
 */
package ads.adjust

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.helper.ads.library.core.utils.CoreSharedPreferences
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AdjustEventTracker(
    application: Application,
    private val cpmManager: CumulativeCpmManager,
    mainActivity: Class<*>,
    private val callback: (event: String, revenue: Float) -> Unit,
) {
    private val eventPrefs = EventPrefs(application)
    /**
     * Set only by the activity callback; sendHomeEvents does nothing while it is false.
     */
    private var mainActivityCreated = false
    /**
     * Stays null until the config fetch completes, and also when the configured value is blank.
     */
    private var homeFirstEvent: String? = null
    private var homeShowedEvent: String? = null

    companion object {
        private const val KEY_EVENT_ART_PREFIX = "adjust_event_art_"
        private const val KEY_FIRST_HOME_EVENT = "adjust_event_home_first"
        private const val KEY_HOME_SHOWED_EVENT = "adjust_event_showed_home"
    }

    /**
     * Whichever of the config listener and the activity callback runs second does the sending,
     * because the first call finds either the flag false or the names still null.
     */
    private fun sendHomeEvents() {
        if (mainActivityCreated) {
            homeFirstEvent?.let {
                if (eventPrefs.canSendHomeFirst()) {
                    callback(it, cpmManager.getTotalRevenue())
                    eventPrefs.markHomeFirstSent()
                }
            }
            homeShowedEvent?.let {
                val totalRevenue = cpmManager.getTotalRevenue()
                // Example: stored 1.5 and total now 2.0 gives a callback value of 0.5, and 2.0
                // becomes the new baseline. Unlike the home-first event, this one is sent again on
                // each launch that gets here.
                val diff = totalRevenue - eventPrefs.getLastHomeRevenue()
                callback(it, diff)
                eventPrefs.saveHomeRevenue(totalRevenue)
            }
        }
    }

    /**
     * Reads fall back to 0, false or an empty set when nothing is stored yet.
     */
    class EventPrefs(context: Context) {
        companion object {
            private const val PREFS_NAME = "com.helper.ads.adjust_event_manager"
            private const val KEY_TOTAL_RUNNING_TIME = "total_running_time"
            private const val KEY_SENT_RUNNING_TIME_EVENTS = "sent_running_time_events"
            private const val KEY_SENT_FULLSCREEN_SHOW_EVENTS = "sent_fullscreen_show_events"
            private const val KEY_SENT_HOME_FIRST = "sent_home_first"

            private const val KEY_LAST_HOME_REVENUE = "last_home_revenue"
        }

        private val preferences: SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)


        // Running time methods
        fun addRunningTime(time: Long) {
            // Read-modify-write of the accumulated milliseconds.
            preferences.edit { putLong(KEY_TOTAL_RUNNING_TIME, getTotalRunningTime() + time) }
        }

        fun getTotalRunningTime(): Long {
            return preferences.getLong(KEY_TOTAL_RUNNING_TIME, 0)
        }

        fun markRunningTimeEventSent(eventName: String) {
            // A new set is built with plus instead of adding to the returned one, since
            // SharedPreferences forbids changing the set it returns.
            val events = preferences.getStringSet(KEY_SENT_RUNNING_TIME_EVENTS, emptySet()).orEmpty()
            if (!events.contains(eventName)) {
                preferences.edit { putStringSet(KEY_SENT_RUNNING_TIME_EVENTS, events.plus(eventName)) }
            }
        }

        // Fullscreen show events methods
        fun markFullscreenEventSent(eventName: String) {
            val events =
                preferences.getStringSet(KEY_SENT_FULLSCREEN_SHOW_EVENTS, emptySet()).orEmpty()
            if (!events.contains(eventName)) {
                preferences.edit {
                    putStringSet(
                        KEY_SENT_FULLSCREEN_SHOW_EVENTS,
                        events.plus(eventName)
                    )
                }
            }
        }

        // Home events methods
        fun markHomeFirstSent() {
            preferences.edit { putBoolean(KEY_SENT_HOME_FIRST, true) }
        }

        fun saveHomeRevenue(revenue: Float) {
            preferences.edit { putFloat(KEY_LAST_HOME_REVENUE, revenue) }
        }

        fun getLastHomeRevenue(): Float {
            return preferences.getFloat(KEY_LAST_HOME_REVENUE, 0f)
        }

        // Checkers
        fun canSendRunningTimeEvent(eventName: String): Boolean {
            val sentEvents =
                preferences.getStringSet(KEY_SENT_RUNNING_TIME_EVENTS, emptySet()).orEmpty()
            return !sentEvents.contains(eventName)
        }

        fun canSendFullscreenEvent(eventName: String): Boolean {
            val sentEvents =
                preferences.getStringSet(KEY_SENT_FULLSCREEN_SHOW_EVENTS, emptySet()).orEmpty()
            return !sentEvents.contains(eventName)
        }

        fun canSendHomeFirst(): Boolean {
            return !preferences.getBoolean(KEY_SENT_HOME_FIRST, false)
        }
    }

    // Runs resumeAction in a scope bound to the job on resume; cancels its work on pause
    private class ForegroundObserver(
        private val resumeAction: CoroutineScope.() -> Unit,
        private val lifecycleOwner: LifecycleOwner,
        private val job: Job,
        private val pauseAction: () -> Unit,
    ) : DefaultLifecycleObserver {
        /**
         * The job is added to the lifecycle scope's context, so each launched coroutine is a child
         * of this SupervisorJob. One failing child does not cancel the others, and onPause can
         * cancel them all.
         */
        override fun onResume(owner: LifecycleOwner) {
            val coroutineScope =
                CoroutineScope(lifecycleOwner.lifecycle.coroutineScope.coroutineContext + job)
            resumeAction(coroutineScope)
        }

        override fun onPause(owner: LifecycleOwner) {
            // Cancels only the children, leaving the job active so the next resume can launch
            // again.
            job.cancelChildren()
            pauseAction()
        }
    }

    /**
     * Used by both the immediate and the delayed path; the stored check stops an event from being
     * reported twice.
     */
    private fun sendEventIfNotSent(eventName: String) {
        if (eventPrefs.canSendRunningTimeEvent(eventName)) {
            callback(eventName, cpmManager.getTotalRevenue())
            eventPrefs.markRunningTimeEventSent(eventName)
        }
    }

    /**
     * Time from construction until the config fetch completed is added once up front; after that,
     * each foreground stretch is added on pause.
     */
    private fun scheduleTimedEvents(startDate: Date, timedEvents: List<Pair<Long, String>>) {
        eventPrefs.addRunningTime(Date().time - startDate.time)
        // Reset on every resume so onPause adds only the latest stretch.
        var resumedAt = Date()
        val lifecycleOwner = ProcessLifecycleOwner.get()

        // Lifecycle replays events up to the current state for a new observer, so if the process
        // is already in the foreground this resume block runs right away.
        observeForeground(lifecycleOwner, {
            resumedAt = Date()
            val totalRunningTime = eventPrefs.getTotalRunningTime()

            // Thresholds already reached, including in earlier sessions, are sent at once unless
            // they are already marked as sent.
            timedEvents.filter { it.first <= totalRunningTime }.forEach {
                sendEventIfNotSent(it.second)
            }

            timedEvents.filter { it.first > totalRunningTime }.forEach {
                // Example: threshold 600000 ms and total 450000 ms means a wait of 150000 ms. A
                // pause cancels the wait, and the next resume recomputes it from the saved total.
                val remainingTime = maxOf(0, it.first - totalRunningTime)
                val job = launch {
                    Log.e("adjust_event", "waiting for ${it.second}, ${it.first} => $remainingTime")
                    delay(remainingTime)
                    sendEventIfNotSent(it.second)
                }
                job.invokeOnCompletion { cause ->
                    Log.e("adjust_event", if (cause != null) "canceled  ${it.second}" else "completed ${it.second}")
                }
            }

        }, {
            // Adds this stretch so the next resume sees the larger total.
            eventPrefs.addRunningTime(Date().time - resumedAt.time)
        })
    }

    private fun observeForeground(
        lifecycleOwner: LifecycleOwner,
        onResume: CoroutineScope.() -> Unit,
        onPause: () -> Unit,
    ) {
        lifecycleOwner.lifecycle.addObserver(
            ForegroundObserver(
                onResume,
                lifecycleOwner,
                SupervisorJob(),
                onPause
            )
        )
    }

    private fun setupFullscreenListener() {
        val fullscreenShowEvents =
            Firebase.remoteConfig.getString("adjust_fullscreen_show_event")
        // Names are paired with their position, e.g. "a,b,c" becomes (0,"a"), (1,"b"), (2,"c").
        val splitFullscreenShowEvents = fullscreenShowEvents.split(",").mapIndexed { idx, it -> idx to it }

        // A blank setting splits into one empty name, so it sets up no listener.
        if (fullscreenShowEvents.isNotBlank()) {
            CoreSharedPreferences.addFullscreenItemShowListener { event ->
                splitFullscreenShowEvents.filter { it.first <= event }.forEach {
                    if (eventPrefs.canSendFullscreenEvent(it.second)) {
                        callback(it.second, cpmManager.getTotalRevenue())
                        eventPrefs.markFullscreenEventSent(it.second)
                    }
                }
            }
        }
    }

    // Keys are the prefix followed by a running time in seconds; values are event names
    private fun loadTimedEvents(): MutableList<Pair<Long, String>> {
        val keys =
            Firebase.remoteConfig.getKeysByPrefix(KEY_EVENT_ART_PREFIX)

        val timedEvents = mutableListOf<Pair<Long, String>>()
        keys.forEach {
            // Keys whose suffix is not a whole number are skipped; a suffix of 300 becomes 300000
            // ms.
            val seconds = it.substring(KEY_EVENT_ART_PREFIX.length).toLongOrNull()

            if (seconds != null) {
                val event = Firebase.remoteConfig.getString(it)
                timedEvents.add(Pair(seconds * 1000, event))
            }
        }
        return timedEvents
    }

    private fun loadFirstHomeEvent(): String? {
        val firstHomeEvent = Firebase.remoteConfig.getString(KEY_FIRST_HOME_EVENT)
        // A blank value counts as not configured, and null makes sendHomeEvents skip it.
        return if (firstHomeEvent.isBlank()) null else firstHomeEvent
    }

    private fun loadHomeShowedEvent(): String? {
        val homeShowedEvent = Firebase.remoteConfig.getString(KEY_HOME_SHOWED_EVENT)
        return if (homeShowedEvent.isBlank()) null else homeShowedEvent
    }

    init {
        // Captured before the fetch, so the wait for config counts as running time.
        val startDate = Date()
        CoreSharedPreferences.tryInit(application)

        // The complete listener runs on both success and failure of the fetch; the getters then
        // read whatever values are active.
        Firebase.remoteConfig
            .fetchAndActivate()
            .addOnCompleteListener {
                scheduleTimedEvents(startDate, loadTimedEvents())
                homeFirstEvent = loadFirstHomeEvent()
                homeShowedEvent = loadHomeShowedEvent()
                sendHomeEvents()
                setupFullscreenListener()
            }

        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Matches only this exact class on a fresh creation, not one restored from saved
                // state. Unregistering makes this fire at most once per process.
                if (activity::class.java == mainActivity && savedInstanceState == null) {
                    mainActivityCreated = true
                    sendHomeEvents()
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }
}
