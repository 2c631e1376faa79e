/*
 * Sets up the Adjust SDK and sends revenue events to it. init creates the cumulative CPM manager
 * and the event tracker, whose callback reports each event with revenue in USD. It also picks
 * sandbox or production from the debuggable flag and hands attribution and the ad id to the
 * paywall and the Clarity bridge. onImpression reports threshold events for each ad impression and
 * feeds the revenue to the cumulative manager, so init must run before it.
 */
package ads.adjust

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import ads.util.ClarityBridge
import logging.Logger
import paywall.PaywallManager

object AdjustSdk {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var cumulativeCpmManager: CumulativeCpmManager
        private set
    /**
     * Only kept as a reference; the tracker starts all its work from its constructor.
     */
    private lateinit var eventTracker: AdjustEventTracker

    private fun trackEvent(event: String, revenue: Double?) {
        val adjustEvent = AdjustEvent(event)
        if (revenue != null) {
            adjustEvent.setRevenue(revenue, "USD")
        }

        Adjust.trackEvent(adjustEvent)
    }

    fun getFacebookAppId(application: Application): String? {
        val applicationInfo: ApplicationInfo = application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)

        // Returns null when the manifest meta-data has no such key.
        return applicationInfo.metaData.getString("com.facebook.sdk.ApplicationId")
    }

    fun init(
        application: Application,
        adjustAppToken: String,
        mainActivity: Class<*>,
    ) {
        cumulativeCpmManager = CumulativeCpmManager(application)
        eventTracker = AdjustEventTracker(application, cumulativeCpmManager, mainActivity) { event, revenue ->
            Log.e("adjust_event", "event = $event, revenue = $revenue")
            trackEvent(event, revenue.toDouble())
        }

        // Debuggable builds report to the sandbox environment.
        val environment = if (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }

        val config = AdjustConfig(application, adjustAppToken, environment)
        config.setLogLevel(LogLevel.VERBOSE)

        val facebookAppId = getFacebookAppId(application)
        if (facebookAppId != null) {
            config.setFbAppId(facebookAppId)
        }

        Adjust.initSdk(config)
        Adjust.getAttribution { attribution: AdjustAttribution ->
            PaywallManager.getInstance().onAttributionChanged(attribution)
        }
        Adjust.getAdid { adid ->
            ClarityBridge.setAdjustId(adid);
            PaywallManager.getInstance().setAdid(adid)
        }
    }

    fun onImpression(
        revenue: Double,
        firstEvent: String?,
        secondEvent: String?,
    ) {
        val revenueUsd = revenue / 1000.0 // Convert revenue to dollars
        // Thresholds compare the raw value, not revenueUsd. Example: 120 sends both events with
        // 0.12 USD each, while 50 sends only the first.
        if (firstEvent != null && revenue >= 5) {
            trackEvent(firstEvent, revenueUsd) // Track when >= $0.005
        }
        if (secondEvent != null && revenue >= 100) {
            trackEvent(secondEvent, revenueUsd) // Track when >= $0.1
        }

        Logger.log("CUMULATIVE_CPM", "on impression $revenueUsd")

        // The manager's callback supplies an event name and the total revenue, which is reported
        // as that event's revenue.
        cumulativeCpmManager.recordImpression(revenueUsd) { event, totalRevenue ->
            Logger.log("CUMULATIVE_CPM", "adjustId= $event, totalRevenue= $totalRevenue")
            trackEvent(
                event,
                totalRevenue.toDouble()
            )
        }
    }
}
