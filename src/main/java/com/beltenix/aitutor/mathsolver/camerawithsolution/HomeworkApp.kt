/*
 * Application entry point that starts Firebase, attribution, remote config, network state,
 * notifications and the paywall in a fixed order inside onCreate. It then builds one
 * ResumeAdManager from a screen and binder config, shares it as the fullscreen-ad show callback
 * and as all four ActivityTracker roles, and registers the tracker for lifecycle events. The
 * interface overrides load the large native ad, forward ad revenue to two trackers and supply the
 * notification resources.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ads.FullScreenAd
import admost.AdmostAdController
import ads.adjust.AdjustSdk
import ads.util.AdsApplication
import ads.util.AdsConfigProvider
import ads.util.CpmListener
import ads.util.NetworkState
import app.config.RemoteDefaults
import formats.AdBinder
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import app.notification.NotificationScheduler
import paywall.PaywallManager
import resume.ResumeAdConfig
import resume.ResumeAdManager
import util.NotificationConfig
import ads.util.RemoteConfigManager
import util.RevenueTracker
import factory.AdFactory
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.MainFragment
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.SettingsFragment

class HomeworkApp : Application(), AdsApplication, AdsConfigProvider, CpmListener {
    override fun onCreate() {
        super.onCreate()
        // Attribution reads remote config; on a device Firebase's init provider has started
        // Firebase already, a host that runs no provider before onCreate needs it here.
        Firebase.initialize(applicationContext)
        AdjustSdk.init(this,
            "YOUR_APP_TOKEN",
            MainActivity::class.java
        )
        RemoteConfigManager.init(applicationContext, RemoteDefaults.defaults)
        NetworkState.init(this)
        NotificationScheduler.updateIcon(
            this,
            R.drawable.ic_notification
        )
        PaywallManager.getInstance().init(this)
        // The config lists MainFragment and SettingsFragment as screens, and the built result is
        // passed straight into the handler below.
        val config = ResumeAdConfig.Builder().apply {
            addScreen(MainFragment::class.java)
            addScreen(SettingsFragment::class.java)
            // Adds AdBinder(MATCH_PARENT) to the resume-ad exclusion list. This is the same binder
            // loadNativeAd passes for the large native ad.
            excludedBinders { excludeBinders(this) }
        }.build()
        val handler = ResumeAdManager(true, MainActivity::class.java, config)
        AdFactory.getInstance().setAdVisibility(View.VISIBLE, true)
        // Fullscreen ad shows are reported to the same handler that receives lifecycle events, so
        // both streams reach one state.
        FullScreenAd.showCallback = handler::onFullscreenItemShowed
        // One instance fills every role, so resume, main-created, created and main-destroyed
        // events all reach the same ResumeAdManager.
        registerActivityLifecycleCallbacks(ActivityTracker(handler, handler, handler, handler))
    }

    override fun loadAd(
        activity: Activity,
        container: LinearLayout?
    ) {
        // The binder here and the one built in excludeBinders use the same argument; changing only
        // one makes them differ.
        AdmostAdController("admost_native_large_id").loadNative(
            activity, container, AdBinder(ViewGroup.LayoutParams.MATCH_PARENT),
            "admost_native_large_enabled"
        )
    }

    /**
     * Each revenue value goes to RevenueTracker first and then, unchanged, to AdjustSdk as an
     * impression.
     */
    override fun onAdRevenue(revenue: Double) {
        RevenueTracker.instance.trackRevenue(revenue)
        AdjustSdk.onImpression(
            revenue,
            "YOUR_EVENT_TOKEN_1",
            "YOUR_EVENT_TOKEN_2"
        )
    }

    override fun getNotificationConfig(): NotificationConfig {
        return NotificationConfig(
            R.drawable.ic_notification_reminder,
            R.string.notification_title,
            R.string.notification_desc
        )
    }

    /**
     * Appends to the list it is given without clearing it, so entries already there stay.
     */
    private fun excludeBinders(list: MutableList<AdBinder>) {
        list.add(AdBinder(ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
