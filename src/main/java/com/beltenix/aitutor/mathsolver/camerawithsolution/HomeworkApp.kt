package com.beltenix.aitutor.mathsolver.camerawithsolution

import android.app.Activity
import android.app.Application
import android.widget.LinearLayout
import adcore.FullScreenAd
import adcore.showNativeAd
import ads.AdController
import attribution.AttributionTracker
import app.config.RemoteDefaults
import identity.AdBinder
import kf.c_2
import kf.n_2
import app.notification.NotificationScheduler
import paywall.PaywallManager
import remoteconfig.ConfigKey
import resume.ResumeAdConfig
import resume.ResumeAdManager
import util.AdHost
import util.AppHost
import util.NotificationConfig
import ads.util.RemoteConfigManager
import util.RevenueTracker
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.MainFragment
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.SettingsFragment

class HomeworkApp : Application(), AdHost, AppHost {
    override fun onCreate() {
        super.onCreate()
        // Attribution is set up before the remote config, paywall and ad managers below.
        AttributionTracker.init(this,
            "YOUR_APP_TOKEN",
            MainActivity::class.java
        )
        RemoteConfigManager.init(applicationContext, RemoteDefaults.defaults)
        NotificationScheduler.instance.updateInterval(
            this,
            2131231163
        )
        n_2.b(c_2.a, applicationContext)
        PaywallManager.getInstance().init(this)
        val config = ResumeAdConfig.Builder().apply {
            addScreen(MainFragment::class.java)
            addScreen(SettingsFragment::class.java)
            // Adds AdBinder(-1) to the resume-ad exclusion list. This is the same binder
            // loadNativeAd passes for the large native ad.
            excludedBinders { excludeBinders(this) }
        }.build()
        // One ResumeAdManager instance fills all four handler roles of ActivityTracker.
        val handler = ResumeAdManager(true, MainActivity::class.java, config)
        AdController.getInstance().configure(0, true)
        // Full-screen ad shows are reported to the same handler that manages resume ads.
        FullScreenAd.stateHolder.setShowListener(handler::onFullscreenItemShowed)
        // Callbacks only reach activities created after this call, so it must stay inside
        // onCreate.
        registerActivityLifecycleCallbacks(ActivityTracker(handler, handler, handler, handler))
    }

    override fun loadNativeAd(
        activity: Activity,
        container: LinearLayout?
    ) {
        ConfigKey("admost_native_large_id").showNativeAd(
            activity, container, AdBinder(-1),
            "admost_native_large_enabled"
        )
    }

    /**
     * Each impression's revenue goes to both RevenueTracker and the attribution SDK.
     */
    override fun onAdRevenue(revenue: Double) {
        val marketRevenue = RevenueTracker.instance
        marketRevenue.trackRevenue(revenue)
        AttributionTracker.onImpression(
            revenue,
            "YOUR_EVENT_TOKEN_1",
            "YOUR_EVENT_TOKEN_2"
        )
    }

    override fun notificationConfig(): NotificationConfig {
        return NotificationConfig(
            2131231178,
            R.string.notification_title,
            R.string.notification_desc
        )
    }

    private fun excludeBinders(list: MutableList<AdBinder>) {
        list.add(AdBinder(-1))
    }
}
