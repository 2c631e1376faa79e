/*
 * Stand-in for AppLovin MAX's ad types (an ad service; not served): only what the app's loaders call.
 * A stand-in ad earns nothing, so its revenue is 0.
 */
package com.applovin.mediation

class MaxAd {
    val revenue = 0.0
    val networkName = "stand-in"
}

class MaxError(val code: Int, val message: String)

class MaxReward

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
}

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}
