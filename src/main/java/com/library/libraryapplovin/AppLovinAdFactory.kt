/*
 * Creates AppLovin loaders for each ad format and drives SDK setup for AppLovin MAX and AdMost,
 * consent and subscription tracking on behalf of AdFactory. initNetwork checks the application and
 * then initializes AppLovin with a key from remote config. It wraps the caller's callback in
 * InitResultHandler, which logs the outcome to Firebase and, on success, sets the Adjust id as
 * user id. initAdMost reports its outcome through AdMostInitCallback. Consent checks are skipped
 * while a purchase is active, and the consent dialog comes either from GoogleConsentHelper or from
 * AdMost's privacy listener, chosen by a remote flag.
 */
package com.library.libraryapplovin

import adcore.AdFactory
import adcore.AdFactory.ResultState
import aderrors.AdNetworkError
import admost.sdk.base.AdMost
import admost.sdk.base.AdMostConfiguration
import admost.sdk.listener.AdMostInitListener
import ads.util.AppUtils
import ads.util.ConsentStorage
import ads.util.CpmListener
import ads.util.RemoteConfigManager
import formats.AdBinder
import com.google.firebase.analytics.analytics
import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.google.firebase.Firebase
import billing.SubscriptionDetail
import com.adjust.sdk.Adjust
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.helper.ads.library.core.utils.CoreSharedPreferences
import consent.GoogleConsentHelper
import java.util.UUID
import loaders.AppLovinAppOpenLoader
import loaders.AppLovinBannerLoader
import loaders.AppLovinInterstitialLoader
import loaders.AppLovinNativeLoader
import loaders.AppLovinRewardedLoader
import logging.Logger

@Keep
class AppLovinAdFactory : AdFactory() {
    override fun initNetwork(activity: Activity, result: (ResultState) -> Unit) {
        // Throws before any SDK work if the application does not implement CpmListener.
        if (!(activity.application is CpmListener)) throw IllegalArgumentException("App should implement CpmListener")
        initApplovin(activity, InitResultHandler(result, activity))
    }

    private fun initApplovin(activity: Activity, function: (ResultState) -> Unit) {
        Firebase.analytics.logEvent("APPLOVIN_INIT_START", null)

        val selectedAppKey = RemoteConfigManager.getString("app_lovin_sdk_key")
        // A blank key is reported as an Error with code 1 rather than thrown. Because function is
        // the wrapping handler, APPLOVIN_INIT_FAIL is still logged.
        if (selectedAppKey.isBlank()) {
            val error = Exception("sdk key not valid")
            function(ResultState.Error(AdNetworkError("APP_LOVIN", 1, error)))
            return
        }

        val initConfigBuilder =
            AppLovinSdkInitializationConfiguration.builder(selectedAppKey, activity)
                .setMediationProvider("max")

        val appLovinSdk = AppLovinSdk.getInstance(activity)

        //Below code related with AppLovin debug process
        if (AppUtils.isAppDebuggable(activity)) {
            val testDeviceIds = RemoteConfigManager.getString("app_lovin_test_device_ids")
            if (!testDeviceIds.isBlank()) {
                // Splits on ";" and drops duplicates while keeping first-seen order: "a;b;a"
                // becomes [a, b].
                val testDeviceIdList = testDeviceIds.split(";").mapNotNull { id ->
                    // A malformed or space-padded entry is left out instead of failing the init.
                    id.takeIf { runCatching { UUID.fromString(it) }.isSuccess }
                }.toSet().toList()

                initConfigBuilder.setTestDeviceAdvertisingIds(testDeviceIdList)
            }
        }

        // Verbose SDK logging is on only in debuggable builds.
        appLovinSdk.settings.setVerboseLogging(AppUtils.isAppDebuggable(activity))

        // Success is reported from the SDK's completion callback, so the caller hears nothing
        // until initialization finishes.
        appLovinSdk.initialize(initConfigBuilder.build()) {
            function(ResultState.Success)
        }
    }

    override fun showDebuggerPanel(context: Context) {
        AppLovinSdk.getInstance(context).showMediationDebugger()
    }

    override fun initAdMost(activity: Activity, result: (ResultState) -> Unit) {

        // Debuggable builds use a fixed id instead of the remote config value.
        val admostApp = if (AppUtils.isAppDebuggable(activity)) "YOUR_ADMOST_TEST_APP_ID" else RemoteConfigManager.getString("admost_app_id")
        // This throw sits outside the try below, so it reaches the caller instead of becoming an
        // Error result.
        if (admostApp.isBlank()) throw IllegalArgumentException("AppId is null but for AdMost cannot be null")
        try {
            val builder = AdMostConfiguration.Builder(activity, admostApp)
            AdMost.getInstance().init(builder.build(), AdMostInitCallback(result, admostApp))
        } catch (e: Exception) {
            // Any exception while building or starting AdMost is reported as an Error with code
            // -1.
            result(ResultState.Error(AdNetworkError("APP_LOVIN", -1, e)))
        }
    }

    class AdMostInitCallback(private val result: (ResultState) -> Unit, private val appId: String) : AdMostInitListener {
        override fun onInitCompleted() {
            Logger.debug("APP_LOVIN", "Admost sdk init success")
            result(ResultState.Success)
        }

        /**
         * The AdMost failure code is passed on unchanged as the AdNetworkError code.
         */
        override fun onInitFailed(errorCode: Int) {
            Logger.error("APP_LOVIN", "APP_LOVIN $appId sdk init fail with $errorCode code")
            val error = AdNetworkError("APP_LOVIN", errorCode, null)
            result(ResultState.Error(error))
        }
    }

    // Logs the AppLovin init outcome and, on success, passes the Adjust id on as user id.
    class InitResultHandler(private val result: (ResultState) -> Unit, private val activity: Activity) : (ResultState) -> Unit {

        companion object {

            /**
             * Sets the same id on AppLovin and Firebase, so both report one identity.
             */
            fun applyUserId(activity: Activity, userId: String?) {
                AppLovinSdk.getInstance(activity).settings.userIdentifier = userId
                Firebase.analytics.setUserId(userId)
            }
        }

        override fun invoke(state: ResultState) {
            onInitResult(state)
        }

        private fun onInitResult(state: ResultState) {
            val success = state is ResultState.Success
            val status = if (success) "APPLOVIN_INIT_SUCCESS" else "APPLOVIN_INIT_FAIL"
            Firebase.analytics.logEvent(status, null)
            if (success)
                // The user id is applied in Adjust's callback, while result below runs right after
                // this call without waiting for it.
                Adjust.getAdid {
                    applyUserId(activity, it)
                }
            result (state)
        }
    }

    override fun requireConsent(activity: Activity, require: (Boolean) -> Unit) {
        // With an active purchase, no consent is required and the Google check is skipped.
        if (CoreSharedPreferences.purchaseIsActive) {
            require(false)
        } else {
            GoogleConsentHelper.checkConsentRequired(activity, require)
        }
    }

    override fun showConsentDialog(activity: Activity, isCalledFromUser: Boolean, onCompleted: (Boolean) -> Unit) {
        if (RemoteConfigManager.getBoolean("google_consent_dialog")) {
            GoogleConsentHelper.showConsentForm(activity, isCalledFromUser, onCompleted)
        } else {
            val hasConsent = ConsentStorage(activity).getConsent()
            // Consent that is already stored skips the prompt unless the user opened it
            // themselves.
            if (hasConsent == true && !isCalledFromUser)
                onCompleted(false)
            else
                AdMost.getInstance().setPrivacyConsentListener(activity) {
                    // On an automatic call in a release build, a null or "None" reply counts as
                    // false. For example, "None" at app start gives false, while the same reply
                    // from a user-opened dialog gives true.
                    if (!isCalledFromUser && !AppUtils.isAppDebuggable(activity) && (it == null || it == "None"))
                        onCompleted(false)
                    else
                        onCompleted(true)
                }
        }
    }

    override fun onSubscription(data: SubscriptionDetail, tag: String) {
        // The tag gets the app-open count appended: tag "monthly" with count 3 is sent as
        // "monthly_3".
        AdMost.getInstance().trackIAP(data.originalJson, data.signature, data.price, data.currency, arrayOf(tag + "_" + CoreSharedPreferences.appOpenCount), false)
    }

    /**
     * Each create method builds a new loader from the given ad unit id, with no caching.
     */
    override fun createAppOpen(adUnitId: String): AppLovinAppOpenLoader = AppLovinAppOpenLoader(adUnitId)

    override fun createBanner(adUnitId: String): AppLovinBannerLoader = AppLovinBannerLoader(adUnitId)

    override fun createInterstitial(adUnitId: String): AppLovinInterstitialLoader = AppLovinInterstitialLoader(adUnitId)

    override fun createNative(adUnitId: String, binder: AdBinder): AppLovinNativeLoader = AppLovinNativeLoader(adUnitId, binder)

    override fun createRewarded(adUnitId: String): AppLovinRewardedLoader = AppLovinRewardedLoader(adUnitId)
}
