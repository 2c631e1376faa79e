package ads

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.helper.ads.library.core.utils.CoreSharedPreferences
import ads.util.AdLoadListener
import ads.util.NetworkState
import ads.util.RemoteConfigManager
import ads.util.isAppDebuggable
import adcore.AdFactory
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import adcore.AdIdsFactory
import adcore.TestAdIds
import formats.AdBinder
import formats.AppOpenAdLoader
import formats.InterstitialAd
import formats.NativeAd
import formats.RewardedAd

/**
 * Manager for showing/loading advertisements
 */
abstract class AdController(val key: String) {

    /**
     * AdIdsFactory.getInstance() is not called until adFactory is first read.
     */
    private val adProvider = lazy { AdIdsFactory.getInstance() }
    val testIdProvider: TestAdIds by lazy { AdIdsFactory.testIds() }

    /**
     * Frequency used for fullscreen advertisements, read from remote config.
     *
     * Falls back to 3 when the remote value is not set
     */
    val frequencyRange = run {
        // This is read once when the controller is built, so later remote config changes are not
        // seen. A remote value of 0 counts as unset.
        val data = RemoteConfigManager.getLong("frequency_range")
        if (data == 0L) 3L else data
    }

    /**
     * Implementation of [AdFactory]
     */
    val adFactory: AdFactory
        get() = adProvider.value

    /**
     * Timeout for app open ads, read from remote config
     *
     * null when the remote value is not set
     */
    val appOpenTimeout: Long?
        get() {
            // This is read again on every access, unlike frequencyRange. 0 maps to null.
            val data = RemoteConfigManager.getLong("appopen_timeout")
            return if (data == 0L) null else data
        }

    /**
     * Timeout for interstitial and rewarded ads, read from remote config
     *
     * null when the remote value is not set
     */
    val interstitialTimeout: Long?
        get() {
            val data = RemoteConfigManager.getLong("interstitial_timeout")
            return if (data == 0L) null else data
        }

    /**
     * A null key returns false without logging. Keys shorter than 3 characters are rejected before
     * remote config is queried.
     */
    private fun isAdEnabled(enableKey: String?): Boolean {
        if (enableKey == null) return false
        if (enableKey.length < 3) {
            Logger.info(null, "Ad enable key is not valid key: $enableKey")
        } else if (!RemoteConfigManager.getBoolean(enableKey)) {
            Logger.info(null, "Ad is not showing cause $enableKey is false")
        } else {
            return true
        }
        return false
    }

    /**
     * Sets the appropriate ad unit and check if the key is valid in the current data source
     *
     * Returns null when a purchase is active, the key is not valid for the current platform
     * or the [enableKey] returns false
     */
    private fun resolveAdUnit(
        activity: Activity,
        testAdUnitProvider: (String) -> String,
        enableKey: String?,
        adLoadListener: AdLoadListener?,
        completed: Runnable?
    ): String? {

        // getting the right value to check
        val isDebug = activity.isAppDebuggable()
        // In debug builds the remote value goes through the test id provider, so real unit ids are
        // not used.
        val adUnitId =
            if (isDebug) testAdUnitProvider(RemoteConfigManager.getString(key))
            else RemoteConfigManager.getString(key)

        val isValid = isKeyValid(adUnitId)

        // Debug builds throw here, before the purchase check. Release builds only log and keep
        // going with the invalid id.
        if (!isValid) {
            if (isDebug)
                throw IllegalArgumentException("$adUnitId is not valid for current network")
            else
                Logger.tactic(null, "$adUnitId is not valid key for current network")
        }

        // With an active purchase the listener reports loaded = true and completed runs, so
        // callers continue as if the ad was handled. No ad is created.
        if (CoreSharedPreferences.purchaseIsActive) {
            adLoadListener?.onResult(true, isValid, null, isAdEnabled(enableKey))
            completed?.run()
            return null
        }

        // A null AdMobConfig.key forces the test unit. This wins over the validity and enable
        // checks.
        val adUnit = if (AdMobConfig.key == null) {
            testAdUnitProvider(RemoteConfigManager.getString(key))
        } else
            null

        return when {
            adUnit != null -> {
                Logger.info(null, "AdUnit resolved from outside adUnitResolver")
                adUnit
            }

            isValid -> {
                if (isAdEnabled(enableKey))
                    return adUnitId
                else {
                    // loaded state = false because the ad is disabled
                    adLoadListener?.onResult(false, isValid, null, false)
                }
                adLoadListener?.onResult(false, isValid, null, isAdEnabled(enableKey))
                // completed still runs, so the caller's continuation proceeds without an ad.
                completed?.run()
                null
            }

            else -> {
                // An invalid id reports not loaded and still runs completed.
                adLoadListener?.onResult(false, isValid, null, isAdEnabled(enableKey))
                completed?.run()
                null
            }
        }
    }

    /**
     * This method will define how the key will be evaluated to know if is valid or not
     *
     * In most cases from one network to another the key follow a different pattern but
     * it follow a big similarity
     */
    abstract fun isKeyValid(key: String): Boolean

    /**
     * Creates an app open ad instance
     */
    protected fun createAppOpenAd(
        activity: Activity,
        enableKey: String?,
        completed: Runnable?
    ): AppOpenAdLoader? {
        // This uses the app open test id. With no listener, a failure is signalled only through
        // completed.
        val unit = resolveAdUnit(activity, testIdProvider::getAppOpenTestId, enableKey, null, completed)
        return unit?.let { adFactory.appOpenLoader(it) }
    }

    /**
     * Create a Interstitial ad instance
     */
    fun createInterstitialAd(
        activity: Activity,
        enableKey: String?,
        adLoadListener: AdLoadListener?,
        completed: Runnable?
    ): InterstitialAd? {
        val unit =
            resolveAdUnit(activity, testIdProvider::getInterstitialTestId, enableKey, adLoadListener, completed)
        return unit?.let { adFactory.interstitialAd(it) }
    }

    /**
     * Create a native ad instance
     */
    protected fun createNativeAd(activity: Activity, enableKey: String?, binder: AdBinder): NativeAd? {
        // There is no listener or completion callback, so a null return is the only sign the ad
        // was skipped.
        val unit = resolveAdUnit(activity, testIdProvider::getNativeTestId, enableKey, null, null)
        return unit?.let { adFactory.nativeAd(it, binder) }
    }

    /**
     * Create a rewarded ad instance
     */
    fun createRewardedAd(
        activity: Activity,
        enableKey: String?,
        adLoadListener: AdLoadListener?,
        completed: Runnable?
    ): RewardedAd? {
        val unit = resolveAdUnit(activity, testIdProvider::getRewardedTestId, enableKey, adLoadListener, completed)
        return unit?.let { adFactory.rewardedAd(it) }
    }

    /**
     * Loads a fullscreen ad reward
     */
    fun loadRewardedAd(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        enableKey: String?,
        result: (earned: Boolean) -> Unit
    ) {
        // If no ad is created, result receives purchaseIsActive. An active purchase therefore
        // counts as earned.
        createRewardedAd(
            activity,
            enableKey,
            AdLoadListener(enableKey),
            completed = { result(CoreSharedPreferences.purchaseIsActive) })?.load(
            activity,
            lifecycleOwner,
            interstitialTimeout,
            includeFrequencyRule = false
        ) { loadFinished ->
            CoroutineScope(Dispatchers.Main).launch {
                // The result is posted to the main thread whatever thread the load finished on.
                result(loadFinished)
            }
        }
    }

    /**
     * Shows a rewarded ad, [onCompleted] receives whether the user was rewarded
     */
    fun showRewardedAd(activity: Activity, enableKey: String?, placement: String?, onCompleted: (isReward: Boolean) -> Unit) {
        // With no connection onCompleted is never called.
        if (!NetworkState.isConnected()) return
        val rewardedAd = createRewardedAd(
            activity,
            enableKey,
            AdLoadListener(placement),
            completed = { onCompleted(CoreSharedPreferences.purchaseIsActive) })
        if (rewardedAd != null) {
            rewardedAd.show(activity, placement) {
                // isRewardGranted() is read before resetReward().
                val result = rewardedAd.isRewardGranted()
                // notify that a fullscreen reward was shown and the user should be rewarded
                rewardedAd.resetReward()
                Logger.info("REWARDED", "rewarded = $result")
                onCompleted(result)
            }
        }
    }

    /**
     * Loads the ad data from [enableKey] and preload the fullscreen ad instance
     *
     * No matter if the ad has been loaded or not [cls] will be launched
     */
    fun showInterstitialAndLaunch(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        enableKey: String?,
        placement: String?,
        cls: Class<*>
    ) {
        // The current activity's extras are copied and the activity is finished. This runs both
        // when there is no ad and after the ad is shown.
        val nextScreen = Runnable {
            val newIntent = Intent(activity, cls)

            val extras = activity.intent.extras
            if (extras != null) {
                newIntent.putExtras(extras)
            }

            activity.startActivity(newIntent)
            activity.finish()
        }
        val interstitialAd = createInterstitialAd(activity, enableKey, null, nextScreen)
        interstitialAd?.load(activity, lifecycleOwner, interstitialTimeout, includeFrequencyRule = false) { loaded ->
            if (loaded && isAdEnabled(enableKey))
                interstitialAd.show(activity, placement, nextScreen)
            else
                nextScreen.run()
        }
    }

    /**
     * Loads the ad data from [enableKey] and preload an interstitial ad instance
     *
     */
    fun loadInterstitialAd(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        enableKey: String?,
        runnable: Runnable?
    ) {
        val interstitialAd = createInterstitialAd(activity, enableKey, null, runnable)
        // runnable runs whether or not the ad loaded. If no ad is created, it runs synchronously
        // through completed instead.
        interstitialAd?.load(activity, lifecycleOwner, interstitialTimeout, includeFrequencyRule = false) { loaded ->
            CoroutineScope(Dispatchers.Main).launch {
                runnable?.run()
            }
        }
    }

    /**
     * Shows an interstitial ad using the frequency stored under [frequencyKey]
     *
     * When [frequencyKey] is null or its value is not set [frequencyRange] is used
     */
    fun showInterstitialWithFrequency(
        activity: Activity,
        frequencyKey: String?,
        enableKey: String?,
        placement: String?,
        runnable: Runnable?
    ) {
        if (!NetworkState.isConnected()) return
        // For example, a key holding 5 gives 5. A key that is unset (0) or a null key falls back
        // to frequencyRange, 3 by default.
        val frequency = frequencyKey?.let {
            val data = RemoteConfigManager.getLong(frequencyKey)
            if (data == 0L) frequencyRange else data
        } ?: frequencyRange

        // runnable serves both as completed, when no ad is created, and as the after-show
        // callback.
        createInterstitialAd(activity, enableKey, AdLoadListener(placement), runnable)?.showWithLimit(
            activity,
            frequency,
            placement,
            runnable
        )
    }

    /**
     * Shows an interstitial ad
     */
    fun showInterstitialAd(activity: Activity, enableKey: String?, placement: String?, runnable: Runnable?) {
        // With no connection no ad is shown, but runnable still runs so the caller goes on.
        if (!NetworkState.isConnected()) {
            runnable?.run()
            return
        }
        createInterstitialAd(activity, enableKey, null, runnable)?.show(activity, placement, runnable)
    }

    /**
     * Shows an app open ad and then launches [cls]
     */
    fun showAppOpenAndLaunch(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        enableKey: String?,
        placement: String?,
        cls: Class<*>
    ) {
        // This is the same navigation as showInterstitialAndLaunch: extras are carried over and
        // this activity is finished.
        showAppOpenAd(activity, lifecycleOwner, enableKey, placement) {
            val newIntent = Intent(activity, cls)

            val extras = activity.intent.extras
            if (extras != null) {
                newIntent.putExtras(extras)
            }
            activity.startActivity(newIntent)
            activity.finish()
        }
    }

    /**
     * Loads and shows an app open ad
     */
    fun showAppOpenAd(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        enableKey: String?,
        placement: String?,
        runnable: Runnable?
    ) {
        val ad = createAppOpenAd(activity, enableKey, runnable)

        // Only app open ads load with the frequency rule; the other loads here pass false.
        ad?.load(activity, lifecycleOwner, appOpenTimeout, includeFrequencyRule = true) { loadFinished ->
            if (loadFinished && isAdEnabled(enableKey))
                ad.show(activity, placement, runnable)
            else
                runnable?.run()
        }
    }

    /**
     * Loads a native ad
     *
     * The binder is the guy in charge to draw the layout
     *
     * @param view the root parent
     * @param binder the thing to fill the views with the data that contains the ad
     * @param enableKey is the key in Remote config to load this ad type otherwise wil not be shown
     * @param listener the hook to know when a native ad has been loaded
     */
    fun loadNative(
        activity: Activity,
        view: LinearLayout?,
        binder: AdBinder,
        enableKey: String?,
        listener: ((loaded: Boolean) -> Unit)? = null,
        initConfig: (AdShowConfig.Builder.() -> Unit)? = null
    ) {
        // The enable check is passed as a lambda, so the native ad evaluates it itself rather than
        // it being fixed now.
        createNativeAd(activity, enableKey, binder)?.load(activity, { isAdEnabled(enableKey) }, view, listener, initConfig)
    }
}
