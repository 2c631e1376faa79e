/*
 * Central gate in front of a single registered AdObserver that does the actual loading and
 * showing. Each request first checks the stored purchase flag, then checks that the enable key's
 * remote-config boolean is true. Only then does it forward to the observer held in companion
 * state, so registerObserver must run before any load has an effect. Blocked interstitial requests
 * still run the caller's action so the gated flow continues. Blocked loads return without calling
 * onFinished.
 */
package com.helper.ads.library.core.utils

import ads.AdController
import ads.AdFormat.AdType
import ads.util.AdObserver
import ads.util.AdTagEvent
import ads.util.NetworkState
import ads.util.RemoteConfigManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import config.ConfigProvider
import factory.AdFactory
import logging.Logger

@SuppressLint("StaticFieldLeak")
abstract class AdManager {
    companion object {

        /**
         * Process-wide and replaced by each registerObserver call; while it is null, the load
         * calls do nothing and rewarded is null.
         */
        private var observer: AdObserver? = null
        private var configProvider: ConfigProvider? = null

        fun setConfigProvider(provider: ConfigProvider) {
            configProvider = provider
        }

        fun registerObserver(observer: AdObserver) {
            this.observer = observer
        }

        /**
         * Initialize banner and interstitial using Activity lifecycleOwner
         */
        fun initAdsFromConfig(activity: AppCompatActivity, configKeys: ConfigKeys) {
            // Purchase is checked here and again inside each banner load.
            if (isPurchaseActive(activity)) {
                return
            }
            // One key enables both banners; the null layout is passed on to the observer as it is.
            val bannerEnableKey = configKeys.bannerEnableKey
            if (bannerEnableKey != null) {
                loadTopBanner(activity, null, bannerEnableKey)
                loadBottomBanner(activity, null, bannerEnableKey)
            }
            val interstitialEnableKey = configKeys.interstitialEnableKey
            // The interstitial is preloaded with the activity as its lifecycle owner. Its key goes
            // to the observer without the isAdKeyValid check used by the other paths.
            if (interstitialEnableKey != null) {
                this.observer?.let {
                    it.getInterstitialAd().loadInterstitialAd(activity, activity, interstitialEnableKey, null)
                }
            }
        }

        //region Load Ads
        fun loadTopBanner(
            activity: Activity, layout: LinearLayout?, keyToEnableAd: String?,
            onFinished: ((Boolean) -> Unit)? = null
        ) {
            // When the purchase or key check blocks, onFinished is not invoked, so a caller
            // waiting on it gets no result.
            if (isPurchaseActive(activity)) {
                return
            }
            if (isAdKeyValid(keyToEnableAd)) {
                Logger.info("CALLBACK", "loadTopBanner Send to Observer")
                observer?.loadTopBanner(activity, layout, keyToEnableAd, onFinished)
            }
        }

        fun loadBottomBanner(
            activity: Activity, layout: LinearLayout?, keyToEnableAd: String?,
            onFinished: ((Boolean) -> Unit)? = null
        ) {
            if (isPurchaseActive(activity)) {
                return
            }
            if (isAdKeyValid(keyToEnableAd)) {
                Logger.info("CALLBACK", "loadBottomBanner Send to Observer")
                observer?.loadBottomBanner(activity, layout, keyToEnableAd, onFinished)
            }
        }

        fun loadNativeAd(
            activity: Activity, layout: LinearLayout?, type: AdType, keyToEnableAd: String?,
            onFinished: ((Boolean) -> Unit)?
        ) {
            if (isPurchaseActive(activity)) {
                return
            }
            if (isAdKeyValid(keyToEnableAd)) {
                Logger.info("CALLBACK", "loadNative ${type.name} Send to Observer")
                observer?.loadNativeAd(activity, layout, type, keyToEnableAd, onFinished)
            }
        }
        //endregion

        //region Show Ads
        val rewarded: AdController?
            get() = observer?.getRewardedAd()

        /**
         * Unlike the load and show paths, this checks only the key and not the purchase flag.
         */
        fun getRewardedIfEnabled(enableAdKey: String?): AdController? {
            if (isAdKeyValid(enableAdKey)) {
                return observer?.getRewardedAd()
            }
            return null
        }

        /**
         * Every branch that does not reach the observer runs the possibly wrapped action at once.
         * These are no network, an active purchase, a missing observer and an invalid key.
         */
        fun showInterstitial(
            activity: Activity,
            lifecycleOwner: LifecycleOwner,
            enableAdKey: String?,
            adTag: String?,
            action: Runnable?
        ) {
            val adFactory = AdFactory.getInstance()
            // When the factory ad is loaded and available, the caller's action is wrapped so that
            // setAdVisibility(View.VISIBLE, true) runs after it.
            val nonNullAction = if (adFactory.isLoaded && adFactory.isAvailable)
                Runnable {
                    action?.run()
                    AdFactory.getInstance().setAdVisibility(View.VISIBLE, true)
                } else action
            // With no network, this returns before every other check; the action still runs, so
            // the flow the ad was gating goes on.
            if (!NetworkState.isConnected()) {
                nonNullAction?.run()
                return
            }
            if (isPurchaseActive(activity)) {
                AdTagEvent(adTag).logPurchaseBlocked()
                nonNullAction?.run()
                return
            }
            if (isAdKeyValid(enableAdKey)) {
                // For adTag "home" the log reads "with home tag"; a null tag leaves that part
                // empty.
                val tag = if (adTag == null) "" else "$adTag tag"
                Logger.info("CALLBACK", "showInterstitial Send to Observer with $tag")
                if (this.observer == null) {
                    nonNullAction?.run()
                    return
                }
                // A true result means the observer took the request along with the wrapped action.
                // False or null falls through to the frequency-limited default.
                if (observer?.isPurchaseActive(
                        activity,
                        lifecycleOwner,
                        enableAdKey,
                        adTag,
                        nonNullAction
                    ) != true
                ) {
                    Logger.info(
                        "CALLBACK",
                        "showInterstitial observer not handled, showing default function with $tag"
                    )
                    // The fallback passes null in the second position and uses a no-op Runnable
                    // when the caller gave no action.
                    observer?.getInterstitialAd()
                        ?.showInterstitialWithFrequency(
                            activity,
                            null,
                            enableAdKey,
                            adTag,
                            nonNullAction ?: Runnable {  }
                        )
                }
            } else {
                AdTagEvent(adTag).logNotShown()
                nonNullAction?.run()
            }
        }

        fun isAdKeyValid(enableAdKey: String?): Boolean {
            if (enableAdKey == null) return false
            // A key shorter than three characters, such as "ab", is rejected before remote config
            // is asked. Longer keys pass only if their remote-config boolean is true.
            if (enableAdKey.length < 3) {
                Logger.warning("CALLBACK", "Ad enable key is not valid key: $enableAdKey")
                return false
            } else if (!RemoteConfigManager.getBoolean(enableAdKey)) {
                Logger.warning("CALLBACK", "Ad is not showing cause $enableAdKey is false")
                return false
            } else {
                return true
            }
        }

        fun isPurchaseActive(context: Context): Boolean {
            // tryInit with the context runs before purchaseIsActive is read. Since apply is
            // inline, the returns inside it leave isPurchaseActive itself.
            CoreSharedPreferences.apply {
                tryInit(context)
                if (purchaseIsActive) {
                    Logger.info("CALLBACK", "not handled cause is Purchase active")
                    return true
                }
                return false
            }
        }
        //endregion
    }
}
