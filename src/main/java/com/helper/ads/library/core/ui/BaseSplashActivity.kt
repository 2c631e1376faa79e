/*
 * Drives an app's splash screen: on creation it resets counters, hides the system bars and logs
 * analytics events, then in a lifecycle coroutine waits in parallel for consent, remote config and
 * an optional delay before deciding where to go. A ValueAnimator reports fake progress from 0 to
 * 98 through onProgressChanged, and every exit path pushes progress to 100 before leaving.
 * Subclasses supply the target and main activity classes, an optional SplashAdHandler and hooks
 * that run after init. Users with an active purchase skip the consent wait and ads and go straight
 * to the main activity; other users either see a splash ad or go to the target activity.
 */
package com.helper.ads.library.core.ui

import adcore.AdIdsFactory
import adcore.AdFactory.ResultState
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.helper.ads.library.core.onboarding.BaseOnBoardingActivity
import com.helper.ads.library.core.utils.CoreSharedPreferences
import consent.ConsentManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import factory.AdFactory
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import app.notification.NotificationPrefs
import app.notification.NotificationScheduler
import paywall.PaywallManager
import splashad.SplashAdHandler
import ads.util.AppUtils
import ads.util.CounterRegistry
import ads.util.RemoteConfigManager

abstract class BaseSplashActivity : AppCompatActivity() {

    /**
     * Resolved on first use, which is the initAdMost call inside the startup coroutine.
     */
    private val adFactory by lazy { AdIdsFactory.getInstance() }

    /**
     * The animation stops at 98 so the bar never looks finished while work is pending; the exit
     * paths report 100 themselves.
     */
    private val progressAnimator = ValueAnimator.ofInt(0, 98).apply {
        addUpdateListener { onProgressUpdate(it) }
        // getProgressDuration is read while this base class is being constructed, so an override
        // must return a value without relying on the subclass's own fields.
        setDuration(getProgressDuration())
    }

    abstract fun getMainActivityClass(): Class<*>
    /**
     * Screen opened for non-premium users, with or without a splash ad; premium users go to
     * getMainActivityClass instead.
     */
    abstract fun getTargetActivityClass(): Class<*>
    open fun isFirstSessionSplashEnabled(): Boolean = false
    open fun isSplashAdEnabled(): Boolean = false
    open fun getSplashView(): View? = null
    /**
     * Whether this returns null decides whether the init delay is awaited and whether an ad is
     * shown or the target screen is opened directly, so it should give the same answer on each
     * call.
     */
    abstract fun getSplashAdHandler(): SplashAdHandler?

    open fun getProgressDuration(): Long = 5000L
    /**
     * Minimum wait in milliseconds before leaving the splash; it is awaited only when
     * getSplashAdHandler returns null.
     */
    open fun getInitDelay(): Long = 0L


    /**
     * Suspends the startup coroutine after onInitFinished and before navigation, so any work done
     * here delays leaving the splash.
     */
    open suspend fun runPostInit(purchaseIsActive: Boolean) {
    }

    open fun onProgressChanged(progress: Int) {}
    open fun onInitFinished() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdFactory.getInstance().initialize()
        // Clears ad counters on each splash launch before any ad code runs.
        CounterRegistry.resetCounters(null)

        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        WindowInsetsControllerCompat(window, window.decorView).hide(WindowInsetsCompat.Type.systemBars())

        // Registers an enabled callback that only logs, so pressing back does not close the
        // splash.
        onBackPressedDispatcher.addCallback(this, SplashBackPressCallback())

        Firebase.analytics.logEvent("SPLASH_PAGE_SEEN", null)

        // Extra set by notifications: 0 and 1 mark the two notification kinds, and any other
        // value, including the missing default of -1, logs nothing.
        when (intent.getIntExtra("from_notif_type", -1)) {
            0 -> Firebase.analytics.logEvent("APP_START_DEFAULT_NOTIF", null)
            1 -> Firebase.analytics.logEvent("APP_START_PERIODIC_NOTIF", null)
        }

        setStatusBarColor(getBackgroundColor())

        // Preferences must be initialised before the open count and first-session updates below
        // read or write them.
        CoreSharedPreferences.tryInit(this)
        CoreSharedPreferences.incrementAppOpenCount()
        CoreSharedPreferences.updateFirstSessionInSplash()

        progressAnimator.start()
        // Coroutine tied to the activity lifecycle, so the pending waits are cancelled if the
        // activity is destroyed.
        lifecycleScope.launch {
            val consentTask = async {
                SplashConsentWaiter(this@BaseSplashActivity).run()
            }

            val remoteConfigTask = async {
                SplashRemoteConfigWaiter(this@BaseSplashActivity).run()
            }

            // Started between the async waits so ad setup overlaps with the consent and remote
            // config requests; its result is ignored by SplashAdMostInitListener.
            adFactory.initAdMost(this@BaseSplashActivity, SplashAdMostInitListener)

            val initDelayTask = async {
                SplashDelayedInitWaiter(this@BaseSplashActivity).run()
            }

            adFactory.tryNetworkInit(this@BaseSplashActivity)

            // Premium users never wait for consent and get both notification switches turned off.
            if (CoreSharedPreferences.getPurchaseIsActive()) {
                NotificationScheduler.setNotificationEnabled(this@BaseSplashActivity, false)
                NotificationPrefs.setNotificationsEnabled(this@BaseSplashActivity, false)
                // With an ad handler present, the ad flow sets the pace, so the fixed init delay
                // is not awaited.
                if (getSplashAdHandler() == null) {
                    awaitAll(remoteConfigTask, initDelayTask)
                } else {
                    awaitAll(remoteConfigTask)
                }
            } else {
                if (getSplashAdHandler() == null) {
                    awaitAll(consentTask, remoteConfigTask, initDelayTask)
                } else {
                    awaitAll(consentTask, remoteConfigTask)
                }
            }

            // Runs only after the awaited tasks finish, so remote config values are available to
            // the paywall preload.
            PaywallManager.getInstance().preload(this@BaseSplashActivity)

            // Child launch, not awaited: the ad-network wait only logs elapsed time and must not
            // hold up navigation.
            launch {
                SplashAdNetworkWaiter(this@BaseSplashActivity).run()
            }

            onInitFinished()

            Logger.log(null, "POST_INIT started")
            // Read again after the waits because consent or config work may have changed the
            // stored purchase state.
            val purchaseIsActive = CoreSharedPreferences.getPurchaseIsActive()
            runPostInit(purchaseIsActive)
            Logger.log(null, "POST_INIT completed")
            val openAdKey = getOpenAdKey()
            val preferences = CoreSharedPreferences

            // Only the non-premium branch reaches ads; the else branch sends premium users to the
            // main activity.
            if (!preferences.getPurchaseIsActive()) {
                preferences.tryInit(this@BaseSplashActivity)
                if (isSplashAdEnabled()) {
                    // True when exactly one of the two flags holds, and then the ad is skipped:
                    // first session with first-session ads disabled, or a later session with them
                    // enabled, goes straight to the target; first session with them enabled, or a
                    // later session with them disabled, tries the ad.
                    if (preferences.getIsFirstSession() xor isFirstSessionSplashEnabled()) {
                        progressAnimator.pause()
                        onProgressChanged(100)
                        val intent = Intent(
                            this@BaseSplashActivity,
                            getTargetActivityClass()
                        ).apply {
                            // Forwards the splash's launch extras, such as the notification or
                            // module flags, to the next screen.
                            this@BaseSplashActivity.intent.extras?.let { putExtras(it) }
                        }
                        startActivity(intent)
                        finish()
                    } else {
                        // Once the handler's callback runs, it only completes the progress bar;
                        // opening the target class is left to show, which receives it.
                        val adHandler = getSplashAdHandler()
                        if (adHandler != null) {
                            adHandler.setCallback(SplashProgressCompleteAction(this@BaseSplashActivity))
                            adHandler.show(
                                this@BaseSplashActivity,
                                openAdKey,
                                getTargetActivityClass()
                            )
                        } else {
                            progressAnimator.pause()
                            onProgressChanged(100)
                            val intent = Intent(
                                this@BaseSplashActivity,
                                getTargetActivityClass()
                            ).apply {
                                this@BaseSplashActivity.intent.extras?.let { putExtras(it) }
                            }
                            startActivity(intent)
                            finish()
                        }
                    }
                } else {
                    // With splash ads disabled, a present handler is still asked to show, using
                    // the fallback callback.
                    val adHandler = getSplashAdHandler()
                    if (adHandler != null) {
                        adHandler.setCallback(SplashProgressCompleteFallback(this@BaseSplashActivity))
                        adHandler.show(
                            this@BaseSplashActivity,
                            openAdKey,
                            getTargetActivityClass()
                        )
                    } else {
                        progressAnimator.pause()
                        onProgressChanged(100)
                        val intent = Intent(
                            this@BaseSplashActivity,
                            getTargetActivityClass()
                        ).apply {
                            this@BaseSplashActivity.intent.extras?.let { putExtras(it) }
                        }
                        startActivity(intent)
                        finish()
                    }
                }
            } else {
                navigateToNextScreen()
            }
        }
    }

    /**
     * Passes the colour from getDefaultBackgroundColorRes as the fallback argument for the remote
     * key splash_background_color.
     */
    fun getBackgroundColor(): Int {
        return AppUtils.parseColorOrDefault(
            "splash_background_color", ContextCompat.getColor(
                this,
                getDefaultBackgroundColorRes()
            )
        )
    }

    fun getTextColor(): Int {
        return AppUtils.parseColorOrDefault(
            "splash_text_color",
            ContextCompat.getColor(this, getDefaultTextColorRes())
        )
    }

    /**
     * Both default colour resources are white, so a subclass that keeps both gets white text on a
     * white background.
     */
    open fun getDefaultBackgroundColorRes(): Int {
        return android.R.color.white
    }

    open fun getDefaultTextColorRes(): Int {
        return android.R.color.white
    }

    /**
     * Defaults to the launcher icon registered for this application in the package manager.
     */
    open fun getAppIcon(): Drawable = packageManager.getApplicationIcon(applicationInfo)

    /**
     * Extension on Context, so it is only reachable with a Context receiver, such as inside this
     * activity.
     */
    fun Context.getAppName(): String {
        return this.applicationInfo.loadLabel(this.packageManager).toString()
    }


    /**
     * The draws-system-bar-backgrounds flag must be set for the status bar colour to take effect.
     */
    fun setStatusBarColor(color: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * animatedValue is typed Any, so non-Int values are ignored instead of cast.
     */
    private fun onProgressUpdate(animator: ValueAnimator) {
        val progress = animator.animatedValue
        if (progress is Int) {
            onProgressChanged(progress)
        }
    }

    /**
     * Returns app_open_enable_from_module only when the remote flag app_open_enabled is true and
     * the launch intent carries from_module set to true; otherwise returns app_open_enabled.
     */
    fun getOpenAdKey(): String {
        var key = "app_open_enabled"
        if (RemoteConfigManager.getBoolean("app_open_enabled")) {
            val extras = intent.extras
            if (extras != null && extras.getBoolean("from_module")) {
                key = "app_open_enable_from_module"
            }
        }
        return key
    }

    /**
     * Premium path: onboarding or tutorial screens are skipped, so their start and end events are
     * logged together with isPremium to keep analytics funnels complete.
     */
    private fun navigateToNextScreen() {
        if (BaseOnBoardingActivity::class.java.isAssignableFrom(getTargetActivityClass())) {
            Firebase.analytics.logEvent("on_boarding_start", bundleOf("isPremium" to true))
            Firebase.analytics.logEvent("on_boarding_end", bundleOf("isPremium" to true))
        } else if (BaseTutorialActivity::class.java.isAssignableFrom(getTargetActivityClass())) {
            Firebase.analytics.logEvent("tutorial_start", bundleOf("isPremium" to true))
            Firebase.analytics.logEvent("tutorial_end", bundleOf("isPremium" to true))
        }
        val intent = Intent(this, getMainActivityClass()).apply {
            this@BaseSplashActivity.intent.extras?.let { putExtras(it) }
        }
        startActivity(intent)
        // Recorded after startActivity and before finish so the first session is marked as having
        // reached the main screen.
        CoreSharedPreferences.updateFirstSessionShowMain()
        finish()
    }

    /**
     * Logs the milliseconds between startTime and now, e.g. a start at 1000 ms and a call at 3500
     * ms logs 2500.
     */
    private fun logElapsedSince(label: String, startTime: Date) {
        Firebase.analytics.logEvent(
            label,
            bundleOf("time(ms)" to (Date().time - startTime.time))
        )
    }

    private class SplashBackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            Firebase.analytics.logEvent("SPLASH_BACK_PRESSED", null)
        }
    }

    /**
     * Turns the callback-based consent request into a suspending call whose result is the consent
     * callback's Boolean.
     */
    private class SplashConsentWaiter(
        private val activity: BaseSplashActivity,
    ) {
        suspend fun run(): Boolean {
            return suspendCoroutine { continuation ->
                Firebase.analytics.logEvent("CONSENT_START", null)
                val startTime = Date()
                ConsentManager.requestConsent(
                    activity,
                    false,
                    SplashConsentResultCallback(activity, startTime, continuation)
                )
            }
        }

        /**
         * Resumes the waiting coroutine with the consent result; suspendCoroutine throws if a
         * continuation is resumed twice, so this callback must fire once per request.
         */
        private class SplashConsentResultCallback(
            private val activity: BaseSplashActivity,
            private val date: Date,
            private val continuation: Continuation<Boolean>,
        ) : (Boolean) -> Unit {
            override fun invoke(result: Boolean) {
                activity.logElapsedSince("CONSENT_INIT", date)
                Firebase.analytics.logEvent("CONSENT_INIT_SUCCESS", null)
                continuation.resume(result)
            }
        }
    }

    private object SplashAdMostInitListener : (ResultState) -> Unit {
        override fun invoke(result: ResultState) {
            // The initialization result is not used here.
        }
    }

    /**
     * Wraps the remote config fetch as a suspending call that always returns true, logging success
     * or failure separately.
     */
    private class SplashRemoteConfigWaiter(
        private val activity: BaseSplashActivity,
    ) {
        suspend fun run(): Boolean {
            return suspendCoroutine { continuation ->
                val startTime = Date()
                Firebase.analytics.logEvent("REMOTE_CONFIG_START", null)
                RemoteConfigManager.fetch(SplashRemoteConfigResultCallback(activity, startTime, continuation))
            }
        }

        private class SplashRemoteConfigResultCallback(
            private val activity: BaseSplashActivity,
            private val date: Date,
            private val continuation: Continuation<Boolean>,
        ) : (Boolean) -> Unit {
            override fun invoke(success: Boolean) {
                activity.logElapsedSince("REMOTE_CONFIG_INIT", date)
                val action = if (success) "REMOTE_CONFIG_SUCCESS" else "REMOTE_CONFIG_FAIL"
                Firebase.analytics.logEvent(action, null)
                // The splash continues whether or not the fetch succeeded.
                continuation.resume(true)
            }
        }
    }

    /**
     * Completes after getInitDelay milliseconds; the suspendCoroutine that follows resumes at once
     * and adds no wait.
     */
    private class SplashDelayedInitWaiter(
        private val activity: BaseSplashActivity,
    ) {
        suspend fun run() {
            val initDelay = activity.getInitDelay()
            delay(initDelay)
            suspendCoroutine<Unit> { it.resume(Unit) }
        }
    }

    /**
     * Used when splash ads are enabled; it and the fallback below both pause the animator and
     * report 100.
     */
    private class SplashProgressCompleteAction(
        private val activity: BaseSplashActivity,
    ) : () -> Unit {
        override fun invoke() {
            activity.progressAnimator.pause()
            activity.onProgressChanged(100)
        }
    }

    private class SplashProgressCompleteFallback(
        private val activity: BaseSplashActivity,
    ) : () -> Unit {
        override fun invoke() {
            activity.progressAnimator.pause()
            activity.onProgressChanged(100)
        }
    }

    /**
     * Measures how long the ad network takes to become ready and logs it as AD_NETWORK_INT; it is
     * not awaited by the startup flow.
     */
    private class SplashAdNetworkWaiter(
        private val activity: BaseSplashActivity,
    ) {
        suspend fun run() {
            val startTime = Date()
            activity.adFactory.awaitAdNetwork()
            activity.logElapsedSince("AD_NETWORK_INT", startTime)
        }
    }

    companion object
}
