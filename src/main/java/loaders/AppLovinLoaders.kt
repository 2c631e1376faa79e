/*
 * Adapts AppLovin MAX to the library's ad base classes. Each loader's loadAd creates the MAX
 * object, routes its load result into setState as Loaded or Failed, and reports revenue to the
 * application; showLoadedAd then displays what the Loaded state holds. The full-screen loaders
 * share MaxFullscreenShow, which keeps the show's completion callback until MAX reports the ad
 * hidden or failed to display. The banner and native loaders return a view instead.
 */
package loaders

import aderrors.AdNetworkError
import ads.AdBinderBase
import ads.AdShowConfig
import ads.AppOpenAd
import ads.BannerAd
import ads.InterstitialAd
import ads.NativeAd
import ads.RewardedAd
import ads.util.CpmListener
import adstate.AdLoadState
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxFullscreenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import formats.AdBinder

/** Each impression's revenue goes to the app in USD per thousand impressions. */
private fun Activity.revenueListener() =
    MaxAdRevenueListener { ad -> (application as? CpmListener)?.onAdRevenue(ad.revenue * 1000) }

/**
 * Errors are tagged with the network name APP_LOVIN and carry MAX's code, with its message wrapped
 * in an exception.
 */
private fun MaxError.toAdError() = AdNetworkError("APP_LOVIN", code, Exception(message))

/** Hands MAX's events to an ad object: load result, end of a show, reward. */
private class MaxEvents(
    private val loaded: (MaxAd) -> Unit,
    private val failed: (MaxError) -> Unit,
    private val closed: () -> Unit,
    private val rewarded: () -> Unit = {},
) : MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) = loaded(ad)
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) = failed(error)
    override fun onAdHidden(ad: MaxAd) = closed()
    // A failed display ends the show like a hide, so the waiting caller still continues.
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = closed()
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) = rewarded()
    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdClicked(ad: MaxAd) {}
}

/** Loads the ad, its events going to [events] and its revenue to the app. */
private fun MaxFullscreenAd.start(activity: Activity, events: MaxEvents) {
    // The listeners are set before loadAd so that no load event is missed.
    setListener(events)
    setRevenueListener(activity.revenueListener())
    loadAd()
}

/** Loads a MAX full-screen ad into an ad object's state and shows it; [onDone] runs when it closes. */
private class MaxFullscreenShow(private val setState: (AdLoadState) -> Unit) {
    private var onClosed: (() -> Unit)? = null

    /**
     * The Loaded state stores the MAX ad object itself, which show and handleLoadedAd later cast
     * back.
     */
    fun load(activity: Activity, ad: MaxFullscreenAd, rewarded: () -> Unit = {}) =
        ad.start(activity, MaxEvents({ setState(AdLoadState.Loaded(ad, it.networkName)) },
            { setState(AdLoadState.Failed(it.toAdError())) }, { onClosed?.invoke() }, rewarded))

    fun show(state: AdLoadState.Loaded, placement: String?, onDone: () -> Unit) {
        // Stored before showAd, because the hide or display-failure event that invokes it can only
        // follow the show.
        onClosed = onDone
        (state.getAd() as MaxFullscreenAd).showAd(placement)
    }
}

class AppLovinInterstitialLoader(adUnitId: String) : InterstitialAd(adUnitId) {
    private val max = MaxFullscreenShow(::setState)

    override fun loadAd(activity: Activity) = max.load(activity, MaxInterstitialAd(adUnitId, activity))

    override fun showLoadedAd(state: AdLoadState.Loaded, activity: Activity, placement: String?, onDone: () -> Unit) =
        max.show(state, placement, onDone)

    /**
     * Releases the MAX object kept in the Loaded state.
     */
    override fun handleLoadedAd(ad: Any) = (ad as MaxFullscreenAd).destroy()
}

class AppLovinAppOpenLoader(adUnitId: String) : AppOpenAd(adUnitId) {
    private val max = MaxFullscreenShow(::setState)

    override fun loadAd(activity: Activity) = max.load(activity, MaxAppOpenAd(adUnitId, activity))

    override fun showLoadedAd(state: AdLoadState.Loaded, activity: Activity, placement: String?, onDone: () -> Unit) =
        max.show(state, placement, onDone)

    override fun handleLoadedAd(ad: Any) = (ad as MaxFullscreenAd).destroy()
}

class AppLovinRewardedLoader(adUnitId: String) : RewardedAd(adUnitId) {
    private val max = MaxFullscreenShow(::setState)

    /**
     * The rewarded object comes from getInstance rather than a constructor, and the reward event
     * sets rewardGranted.
     */
    override fun loadAd(activity: Activity) =
        max.load(activity, MaxRewardedAd.getInstance(adUnitId, activity)) { rewardGranted = true }

    override fun showLoadedAd(state: AdLoadState.Loaded, activity: Activity, placement: String?, onDone: () -> Unit) =
        max.show(state, placement, onDone)

    override fun handleLoadedAd(ad: Any) = (ad as MaxFullscreenAd).destroy()
}

class AppLovinBannerLoader(adUnitId: String) : BannerAd(adUnitId) {
    override fun loadAd(activity: Activity) {
        val view = MaxAdView(adUnitId, activity)
        // The state holds the MaxAdView itself, so showLoadedAd returns that same view; a banner
        // has no close event to forward.
        view.setListener(MaxEvents({ setState(AdLoadState.Loaded(view, it.networkName)) },
            { setState(AdLoadState.Failed(it.toAdError())) }, {}))
        view.setRevenueListener(activity.revenueListener())
        view.loadAd()
    }

    override fun showLoadedAd(state: AdLoadState.Loaded, activity: Activity, config: AdShowConfig): View =
        state.getAd() as MaxAdView
}

class AppLovinNativeLoader private constructor(adUnitId: String, private val views: Views) : NativeAd(adUnitId, views) {
    constructor(adUnitId: String, binder: AdBinder) : this(adUnitId, Views(binder))

    override fun loadAd(activity: Activity) {
        // Views.createAd builds the ad view from this context, so it is assigned at the start of
        // each load.
        views.context = activity
        MaxNativeAdLoader(adUnitId, activity).apply {
            setRevenueListener(activity.revenueListener())
            setNativeAdListener(object : MaxNativeAdListener() {
                // The state keeps the MaxAd; the content is rendered into adView, which
                // showLoadedAd returns.
                override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) =
                    setState(AdLoadState.Loaded(ad, ad.networkName))

                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) =
                    setState(AdLoadState.Failed(error.toAdError()))
            })
            loadAd(adView as MaxNativeAdView)
        }
    }

    override fun showLoadedAd(state: AdLoadState.Loaded, activity: Activity, config: AdShowConfig): View =
        (adView as MaxNativeAdView).apply {
            // Each colour is applied only when the config sets it.
            config.titleTextColor?.let(titleTextView::setTextColor)
            config.bodyTextColor?.let(bodyTextView::setTextColor)
            config.actionButtonColor?.let { callToActionButton.backgroundTintList = ColorStateList.valueOf(it) }
            // config.background wins. Otherwise a borderColor gives a drawable with a 2 px stroke
            // in that colour, and with neither the background is cleared to null.
            background = config.background
                ?: config.borderColor?.let { GradientDrawable().apply { setStroke(2, it) } }
        }

    /** Builds the MAX view that the native ad is drawn into, with the activity of the first load. */
    private class Views(binder: AdBinder) : AdBinderBase(binder) {
        var context: Context? = null

        override fun createAd(item: AdBinder): Any = MaxNativeAdView(context!!)
    }
}
