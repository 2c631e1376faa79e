/*
 * Shows a loaded full-screen ad, allowing at most one show at a time across all instances through
 * a shared flag. It loads ads by collecting observed load states while the lifecycle owner is
 * resumed, racing that against a timeout. Each load reports onDone at most once, guarded by an
 * AtomicBoolean that the timeout, the state collector and the optional pause observer all try to
 * claim. showWithLimit counts requests and forwards to show only once the count reaches the limit.
 * Subclasses supply the format, the timeout and the actual display, and their completion callback
 * clears the shared show flag.
 */
package ads

import adstate.AdLoadState
import android.app.Activity
import ads.util.FrequencyLogger
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class FullScreenAd(
    adUnitId: String,
) : AdBase(adUnitId), formats.FullScreenAd {

    /**
     * These fields are shared by every instance, so a show in one full-screen ad blocks shows in
     * all others until its completion callback runs.
     */
    companion object ListenerHolder {
        /**
         * Invoked after each completed show with a weak reference to the activity and the ad's
         * format.
         */
        var showCallback: ((WeakReference<Activity>, AdFormat) -> Unit)? = null
        private val showInProgress = AtomicBoolean(false)
    }

    /**
     * Holds the job of the newest load; starting another load cancels it.
     */
    private var loadJob: Job? = null
    /**
     * Counts showWithLimit requests since the last successful show started.
     */
    private var showCount = 0

    /**
     * When true, show's completion calls reloadAd with the same activity.
     */
    var reloadAfterShow: Boolean = false
    /**
     * Used by load when the caller passes no timeout.
     */
    abstract val timeoutSeconds: Long
    var onAdClosed: (() -> Unit)? = null
    var onAdStart: (() -> Unit)? = null

    override fun show(
        activity: Activity,
        placement: String?,
        onDone: Runnable?,
    ) {
        val currentState = getLoadState()
        // compareAndSet claims the shared flag atomically, so two concurrent callers cannot both
        // pass.
        if (currentState is AdLoadState.Loaded && showInProgress.compareAndSet(false, true)) {
            resetShowCount()
            onAdStart?.invoke()

            // The flag is cleared first so later shows can start, then listeners run, the subclass
            // handles the ad, an optional reload starts, and onDone runs last.
            showLoadedAd(currentState, activity, placement) {
                showInProgress.set(false)
                onAdClosed?.invoke()
                afterShow()
                handleLoadedAd(currentState.getAd())

                showCallback?.invoke(
                    WeakReference(activity),
                    format,
                )

                if (reloadAfterShow) reloadAd(WeakReference(activity))
                onDone?.run()
            }
        } else {
            // When nothing is shown, onDone still runs at once, so callers continue either way.
            attachActivity(activity)
            onDone?.run()
        }
    }

    override fun load(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        timeout: Long?,
        invalidateOnPause: Boolean,
        onDone: (Boolean) -> Unit,
    ) {
        loadJob?.cancel()

        // Claimed by whichever of timeout, terminal state or pause comes first.
        val handled = AtomicBoolean(false)
        loadJob = lifecycleOwner.lifecycleScope.launch {
            // On the main thread, as the result and the pause paths report.
            val timeoutJob = async(Dispatchers.Main, CoroutineStart.DEFAULT) {
                // The given timeout and the fallback are both in seconds
                val timeoutMillis = (timeout ?: timeoutSeconds) * 1000
                // For example, a null timeout with timeoutSeconds 15 waits 15000 ms.
                delay(timeoutMillis)

                if (handled.compareAndSet(false, true)) {
                    onDone.invoke(
                        /* didFinish = */
                        false
                    )
                }

                logInfo("Handled timeout for $timeoutMillis milliseconds")
                // This coroutine is a child of loadJob, so the cancel also stops the collector
                // below.
                loadJob?.cancel()
            }

            // While resumed, the activity is attached and every observed state is forwarded.
            // flowWithLifecycle restarts this block on each resume, and awaitClose calls
            // requestLoad whenever collection stops.
            callbackFlow<AdLoadState> {
                attachActivity(activity)
                observeState { trySend(it) }
                awaitClose { requestLoad() }
            }.flowWithLifecycle(
                lifecycle = lifecycleOwner.lifecycle,
                minActiveState = Lifecycle.State.RESUMED,
            ).collectLatest { state ->
                if (state is AdLoadState.Loaded || state is AdLoadState.Failed) {

                    // Only Loaded or Failed ends the wait; any other state is ignored.
                    timeoutJob.cancel()

                    if (handled.compareAndSet(false, true)) {
                        onDone.invoke(
                            state is AdLoadState.Loaded
                        )
                    }

                    loadJob?.cancel()
                }
            }
        }

        if (invalidateOnPause) {
            lifecycleOwner.lifecycle.addObserver(
                object : DefaultLifecycleObserver {

                    // On pause the load is dropped and reported as unfinished once the owner is started again
                    override fun onPause(owner: LifecycleOwner) {
                        // Only the first pause acts, and not once this load has reported: the
                        // load job may be a newer load's by then.
                        lifecycleOwner.lifecycle.removeObserver(this)
                        if (handled.get()) return

                        loadJob?.cancel()
                        // The inner coroutine is launched on lifecycleScope itself, not as a child
                        // of the outer job, so cancelling loadJob later does not stop it from
                        // reporting.
                        loadJob = lifecycleOwner.lifecycleScope.launch {
                            lifecycleOwner.lifecycleScope.launchWhenStarted {
                                if (handled.compareAndSet(false, true)) {
                                    onDone.invoke(
                                        /* didFinish = */
                                        false
                                    )
                                }
                            }
                        }
                    }
                })
        }
    }

    override fun showWithLimit(
        activity: Activity,
        frequencyLimit: Long,
        placement: String?,
        onDone: Runnable?,
    ) {
        attachActivity(activity)

        // With frequencyLimit 3, the first two calls return early with counts 1 and 2, and the
        // third reaches show. If the ad is not loaded then, the count is not reset, so the next
        // call tries again.
        showCount++

        if (format == AdFormat.INTERSTITIAL) {
            // Logs only for interstitials, using the count after it was incremented.
            FrequencyLogger(
                placement,
                frequencyLimit,
                showCount,
                getLoadState()?.getInfo(),
            ).log()
        }

        if (frequencyLimit > showCount) {
            onDone?.run()

            logDebug(
                "Tried show ad but frequency limit is $frequencyLimit" +
                        " but show request count $showCount"
            )

            return
        }

        show(activity, placement, onDone)
    }

    fun resetShowCount() {
        showCount = 0
    }

    /**
     * Receives the ad after its show completes.
     */
    abstract fun handleLoadedAd(ad: Any)

    /**
     * Implementations must call onDone when the ad finishes; until then, no full-screen ad can be
     * shown.
     */
    abstract fun showLoadedAd(
        state: AdLoadState.Loaded,
        activity: Activity,
        placement: String?,
        onDone: () -> Unit,
    )
}
