/*
 * Stand-in for AppLovin MAX's native ads (an ad service; not served): a loader that fills the given
 * view with a plain labelled ad at once and reports it loaded, with its revenue, on the main thread.
 */
package com.applovin.mediation.nativeAds

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError

class MaxNativeAdView(context: Context) : LinearLayout(context) {
    val titleTextView = TextView(context)
    val bodyTextView = TextView(context)
    val callToActionButton = Button(context)

    init {
        orientation = VERTICAL
        addView(titleTextView)
        addView(bodyTextView)
        addView(callToActionButton)
    }
}

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {}
    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
}

class MaxNativeAdLoader(private val adUnitId: String, context: Context) {
    private var listener: MaxNativeAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null

    fun setNativeAdListener(listener: MaxNativeAdListener?) {
        this.listener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun loadAd(view: MaxNativeAdView?) {
        Handler(Looper.getMainLooper()).post {
            view?.titleTextView?.text = "Ad"
            view?.bodyTextView?.text = adUnitId
            view?.callToActionButton?.text = "Open"
            val ad = MaxAd()
            listener?.onNativeAdLoaded(view, ad)
            revenueListener?.onAdRevenuePaid(ad)
        }
    }
}
