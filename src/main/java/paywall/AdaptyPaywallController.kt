/*
 * Implements the paywall provider on the Adapty SDK. Each call forwards to Adapty and converts its
 * AdaptyResult callback into a CheckResult through toCheckResult, so failures arrive as Failure
 * carrying Adapty's error. Attribution and the device id are sent under the "adjust" names, and
 * their results are ignored. AdaptySubscribeUI fetches the paywall and products through the
 * controller and suspends until the paywall view signals completion.
 */
package paywall

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import billing.CheckResult
import billing.SubscriptionInfo
import com.adapty.Adapty
import com.adapty.AdaptyPaywall
import com.adapty.AdaptyResult
import com.adapty.ui.AdaptyUI
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import subscribe.SubscribeUI
import subscription.UserInfo

/**
 * The Adapty provider
 */
class AdaptyPaywallController : PaywallController() {
    override fun init(context: Context, key: String) = Adapty.activate(context, key)

    override fun paywall(placementId: String, block: (CheckResult<Any>) -> Unit) =
        Adapty.getPaywall(placementId) { block(it.toCheckResult { paywall -> paywall }) }

    override fun paywallProduct(product: Any?, block: (CheckResult<Any>) -> Unit) =
        Adapty.getPaywallProducts(product as AdaptyPaywall) { block(it.toCheckResult { products -> products }) }

    override fun onAdjustAttributionChanged(attribution: Any) = Adapty.updateAttribution(attribution, "adjust") {}

    override fun onAdjustAdid(adid: String) = Adapty.setIntegrationIdentifier("adjust_device_id", adid) {}

    override fun userInfo(context: Context, block: (CheckResult<UserInfo>) -> Unit) = Adapty.getProfile {
        // Premium is true only when the profile has a "premium" access level that is active; a
        // missing level gives false.
        block(it.toCheckResult { profile -> UserInfo(profile.accessLevels["premium"]?.isActive == true) })
    }

    /**
     * Fetch the customer user id of the Adapty profile
     */
    fun subscriptionInfo(block: (CheckResult<SubscriptionInfo>) -> Unit) = Adapty.getProfile {
        block(it.toCheckResult { profile -> SubscriptionInfo(profile.customerUserId) })
    }

    override fun provideUI(placementId: String): SubscribeUI = AdaptySubscribeUI(this)

    private fun <T, R> AdaptyResult<T>.toCheckResult(map: (T) -> R): CheckResult<R> = when (this) {
        is AdaptyResult.Success -> CheckResult.Success(map(value))
        is AdaptyResult.Error -> CheckResult.Failure(error)
    }
}

/**
 * Adapty's paywall view over the cached paywall and products
 */
class AdaptySubscribeUI(private val controller: PaywallController) : SubscribeUI {
    override suspend fun show(activity: ComponentActivity, placementId: String, tag: String, onShown: (View?) -> Unit) {
        val paywall = controller.getPaywall(placementId)
        val products = controller.getProducts(placementId, paywall)
        // Suspends until the view's callback fires; the isActive check stops a repeated callback
        // or a cancelled show from resuming twice.
        suspendCancellableCoroutine<Unit> { continuation ->
            onShown(AdaptyUI.getPaywallView(activity, paywall as AdaptyPaywall, products) {
                if (continuation.isActive) continuation.resume(Unit)
            })
        }
    }

    override suspend fun preload(placementId: String) {
        // Fetches the paywall and then its products and drops both, so only their fetching
        // matters.
        controller.getProducts(placementId, controller.getPaywall(placementId))
    }
}
