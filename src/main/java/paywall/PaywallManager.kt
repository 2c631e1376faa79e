package paywall

import android.content.Context
import androidx.activity.ComponentActivity
import billing.CheckResult
import billing.SubscriptionInfo
import com.helper.ads.library.core.utils.CoreSharedPreferences

/**
 * The app's paywall, run by the Adapty provider
 */
class PaywallManager private constructor() {
    private val provider = AdaptyPaywallController()

    /**
     * Set by a caller that opens the paywall on the user's request. A paywall that is not forced
     * is skipped for a premium user. Each show resets it.
     */
    var isForced = false

    private var interstitialEnabled = false

    fun init(context: Context) = provider.init(context, ADAPTY_KEY)

    /**
     * Show the paywall; [onDismiss] runs once it is gone, after the purchase state is refreshed
     */
    fun showPaywall(
        activity: ComponentActivity,
        placementId: String,
        callerScreen: String,
        includeSkipFreeTrial: Boolean = false,
        onDismiss: () -> Unit,
    ) {
        val forced = isForced
        isForced = false
        if (!forced && CoreSharedPreferences.getPurchaseIsActive()) return onDismiss()
        provider.showUI(activity, placementId, callerScreen) {
            provider.getUserInfo(activity) { onDismiss() }
        }
    }

    /**
     * Refresh the purchase state and preload the default placement
     */
    fun preload(context: Context) {
        provider.getUserInfo(context) {}
        provider.cachePlacement(PLACEMENT)
    }

    fun setTutorialPlacement(placement: String) = provider.cachePlacement(placement)

    fun setInterstitialEnabled(enabled: Boolean) {
        interstitialEnabled = enabled
    }

    fun onAttributionChanged(attribution: Any) = provider.onAdjustAttributionChanged(attribution)

    fun setAdid(adid: String) = provider.onAdjustAdid(adid)

    fun checkSubscription(context: Context, callback: (CheckResult<SubscriptionInfo>) -> Unit) =
        provider.subscriptionInfo(callback)

    companion object {
        private const val ADAPTY_KEY = "YOUR_ADAPTY_PUBLIC_KEY"
        private const val PLACEMENT = "Placement"

        @JvmField
        val instance = PaywallManager()

        fun getInstance() = instance
    }
}
