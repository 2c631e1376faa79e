package ads

import adstate.AdLoadState
import android.app.Activity
import com.helper.ads.library.core.utils.CoreSharedPreferences
import java.lang.ref.WeakReference
import logging.Logger

/**
 * One ad unit's ad: holds its load state, loads through the network's [loadAd] once an activity is
 * attached, and tells the one observer of each state.
 */
abstract class AdBase(val adUnitId: String) {

    abstract val format: AdFormat

    private var activity: WeakReference<Activity>? = null
    private var state: AdLoadState? = null
    private var observer: ((AdLoadState) -> Unit)? = null

    /** Asks the network for an ad; it answers through [setState]. */
    protected abstract fun loadAd(activity: Activity)

    fun getLoadState(): AdLoadState? = state

    /** Keeps [activity] for the network and starts a load when no ad is held. */
    fun attachActivity(activity: Activity) {
        this.activity = WeakReference(activity)
        requestLoad()
    }

    /** [observer] gets the current state at once and every later one; it replaces the last one. */
    fun observeState(observer: (AdLoadState) -> Unit) {
        this.observer = observer
        state?.let(observer)
    }

    /** Starts a load unless one runs or an ad is held. */
    fun requestLoad() {
        if (state == AdLoadState.Loading || state is AdLoadState.Loaded) return
        val activity = activity?.get() ?: return
        setState(AdLoadState.Loading)
        loadAd(activity)
    }

    fun reloadAd(activity: WeakReference<Activity>) {
        this.activity = activity
        state = null
        requestLoad()
    }

    /** A full-screen show ended: the ad is used up and the show is counted. */
    fun afterShow() {
        state = null
        CoreSharedPreferences.incrementFullscreenItemShowCount()
    }

    protected fun setState(state: AdLoadState) {
        this.state = state
        observer?.invoke(state)
    }

    fun logInfo(message: String) = Logger.info(format.name, "$adUnitId $message")

    fun logDebug(message: String) = Logger.debug(format.name, "$adUnitId $message")
}
