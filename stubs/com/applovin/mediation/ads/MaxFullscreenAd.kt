/*
 * Stand-in for AppLovin MAX's full-screen and banner ads (an ad service; not served). An ad loads at
 * once; a show reports displayed, its revenue, the reward (rewarded ads) and hidden, in that order.
 * No ad screen opens. Callbacks come on the main thread, as with the real SDK.
 */
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

abstract class MaxFullscreenAd {
    private val main = Handler(Looper.getMainLooper())
    private var listener: MaxAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private var ad: MaxAd? = null

    fun setListener(listener: MaxAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun loadAd() {
        main.post { MaxAd().let { ad = it; listener?.onAdLoaded(it) } }
    }

    fun showAd(placement: String?) {
        val shown = ad
        ad = null
        main.post {
            if (shown == null) {
                listener?.onAdDisplayFailed(MaxAd(), MaxError(-24, "ad not ready"))
                return@post
            }
            listener?.onAdDisplayed(shown)
            revenueListener?.onAdRevenuePaid(shown)
            if (this is MaxRewardedAd) (listener as? MaxRewardedAdListener)?.onUserRewarded(shown, MaxReward())
            listener?.onAdHidden(shown)
        }
    }

    fun destroy() {
        listener = null
        revenueListener = null
        ad = null
    }
}

class MaxInterstitialAd(adUnitId: String, activity: Activity) : MaxFullscreenAd()

class MaxAppOpenAd(adUnitId: String, context: Context) : MaxFullscreenAd()

class MaxRewardedAd private constructor() : MaxFullscreenAd() {
    companion object {
        @JvmStatic
        fun getInstance(adUnitId: String, activity: Activity) = MaxRewardedAd()
    }
}

/** A banner: a plain labelled view that reports loaded at once. */
class MaxAdView(adUnitId: String, context: Context) : FrameLayout(context) {
    private var listener: MaxAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null

    init {
        addView(TextView(context).apply { text = "Ad" })
    }

    fun setListener(listener: MaxAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun loadAd() {
        Handler(Looper.getMainLooper()).post { MaxAd().let { listener?.onAdLoaded(it); revenueListener?.onAdRevenuePaid(it) } }
    }
}
