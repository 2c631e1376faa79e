/*
 * Subclasses supply one ad network's SDK start, consent flow, purchase report, debug panel and a
 * constructor for each ad format, and this base class adds a one-time start and per-unit caching.
 * tryNetworkInit runs initNetwork at most once per instance, and its result completes a deferred
 * that awaitAdNetwork suspends on, so callers may wait before or after the start ends. The
 * appOpenLoader, interstitialAd, nativeAd and rewardedAd accessors build an ad object on the first
 * request for its key and return that same object afterwards.
 */
package adcore

import aderrors.AdNetworkError
import android.app.Activity
import android.content.Context
import billing.SubscriptionDetail
import formats.AdBinder
import formats.AppOpenAdLoader
import formats.BannerAdLoader
import formats.InterstitialAd
import formats.NativeAd
import formats.RewardedAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred

/** One ad network: its SDK start, consent, purchase report and ad objects. */
abstract class AdFactory {

    /** The outcome of a network start. */
    sealed class ResultState {
        object Success : ResultState()
        class Error(val error: AdNetworkError) : ResultState()
    }

    abstract fun initNetwork(activity: Activity, result: (ResultState) -> Unit)
    abstract fun initAdMost(activity: Activity, result: (ResultState) -> Unit)
    abstract fun requireConsent(activity: Activity, require: (Boolean) -> Unit)
    abstract fun showConsentDialog(activity: Activity, isCalledFromUser: Boolean, onCompleted: (Boolean) -> Unit)
    abstract fun onSubscription(data: SubscriptionDetail, tag: String)
    abstract fun showDebuggerPanel(context: Context)
    abstract fun createAppOpen(adUnitId: String): AppOpenAdLoader
    abstract fun createBanner(adUnitId: String): BannerAdLoader
    abstract fun createInterstitial(adUnitId: String): InterstitialAd
    abstract fun createNative(adUnitId: String, binder: AdBinder): NativeAd
    abstract fun createRewarded(adUnitId: String): RewardedAd

    /**
     * compareAndSet lets only the first caller flip this, so concurrent calls to tryNetworkInit
     * start the SDK once.
     */
    private val networkStarted = AtomicBoolean(false)
    /**
     * A CompletableDeferred keeps its first value, so a second result reported by the network is
     * ignored.
     */
    private val network = CompletableDeferred<ResultState>()

    /** Starts the network once; later calls do nothing. */
    fun tryNetworkInit(activity: Activity) {
        if (networkStarted.compareAndSet(false, true)) initNetwork(activity) { network.complete(it) }
    }

    /**
     * Suspends until initNetwork reports a result; if tryNetworkInit is never called, this does
     * not resume.
     */
    suspend fun awaitAdNetwork(): ResultState = network.await()

    // One ad object per ad unit, so a preloaded ad and its show count are found again.
    private val ads = HashMap<String, Any>()

    /**
     * The lookup and the create step run under the map's lock, so two threads asking for one key
     * get one object. The cast is unchecked, so each key must map to a single type, which the
     * format prefix in every key keeps.
     */
    private fun <T : Any> cached(key: String, create: () -> T): T {
        @Suppress("UNCHECKED_CAST")
        return synchronized(ads) { ads.getOrPut(key, create) as T }
    }

    fun appOpenLoader(adUnitId: String) = cached("app_open $adUnitId") { createAppOpen(adUnitId) }
    fun interstitialAd(adUnitId: String) = cached("interstitial $adUnitId") { createInterstitial(adUnitId) }
    /**
     * The binder height is part of the key, so one unit with two heights gets two ads;
     * WRAP_CONTENT (-2) gives a key ending in " -2".
     */
    fun nativeAd(adUnitId: String, binder: AdBinder) = cached("native $adUnitId ${binder.height}") { createNative(adUnitId, binder) }
    fun rewardedAd(adUnitId: String) = cached("rewarded $adUnitId") { createRewarded(adUnitId) }
}
