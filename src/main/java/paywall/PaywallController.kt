package paywall

import adcore.AdIdsFactory
import factory.AdFactory
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.notification.NotificationPrefs
import app.notification.NotificationScheduler
import com.android.billingclient.api.ProductDetails
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.helper.ads.library.core.utils.CoreSharedPreferences
import ads.util.RemoteConfigManager as RemoteConfigWrapper
import core.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import subscribe.SubscribeUI
import billing.SubscriptionDetail as PurchaseData
import billing.CheckResult as RequestResult
import subscription.UserInfo

/**
 * Abstract for SubscribeProvider
 */
abstract class PaywallController {
    /**
     * Store a copy of paywall to reuse
     */
    private val _paywallInMemoryMap = mutableMapOf<String, Any>()

    /**
     * Store a copy of products to reuse
     */
    private val _productInMemoryMap = mutableMapOf<String, List<Any>>()

    /**
     * Store a copy of UI to reuse
     */
    private val _subscribeUIInMemoryMap = mutableMapOf<String, SubscribeUI>()

    /**
     * Listener for purchase result
     */
    private var _purchaseListener: (ProductDetails) -> Unit = {}

    /**
     * Create a container to store Subscribe UI
     */
    fun createContainer(activity: ComponentActivity): FrameLayout? {
        // If the decor view is not a FrameLayout, there is no container and no UI is attached.
        val rootView = activity.window.decorView as? FrameLayout
        return rootView?.let {
            // Not attached to the root here. showUI adds it after the loading view is inserted.
            activity.layoutInflater.inflate(
                R.layout.view_subscribe_container,
                it,
                false
            ) as FrameLayout
        }
    }

    /**
     * Initialize the provider
     */
    abstract fun init(context: Context, key: String)

    /**
     * Fetch the paywall from provider, reusing the cached one.
     */
    suspend fun getPaywall(placementId: String): Any {
        // Only a Success result is cached. Any other result fails the cast and throws, so nothing
        // is stored and the next call asks again.
        return _paywallInMemoryMap.getOrPut(placementId) {
            (sendRequest { paywall(placementId, it) } as RequestResult.Success<Any>).data
        }
    }

    /**
     * Fetch the paywall from provider.
     */
    abstract fun paywall(placementId: String, block: (RequestResult<Any>) -> Unit)

    /**
     * Adjust event triggers when attribution changed
     */
    abstract fun onAdjustAttributionChanged(attribution: Any)

    /**
     * Adjust event triggers when the ADID is ready
     */
    abstract fun onAdjustAdid(adid: String)

    /**
     * Listen purchase result
     * @param listener a listener receiving the purchased [ProductDetails]
     */
    fun setPurchaseListener(listener: (ProductDetails) -> Unit) {
        _purchaseListener = listener
    }

    /**
     * Fetch paywall products from provider, reusing the cached ones
     */
    suspend fun getProducts(placementId: String, product: Any?): List<Any> {
        // The cache key is placementId alone, so once a list is stored, a later call with a
        // different product gets that same list.
        return _productInMemoryMap.getOrPut(placementId) {
            (sendRequest { paywallProduct(product, it) } as RequestResult.Success<Any>).data as List<Any>
        }
    }

    /**
     * Fetch paywall products from provider
     */
    abstract fun paywallProduct(
        product: Any?,
        block: (RequestResult<Any>) -> Unit
    )

    /**
     * Fetch [UserInfo] from provider
     */
    abstract fun userInfo(context: Context, block: (RequestResult<UserInfo>) -> Unit)

    /**
     * Get UserInfo and store it when the request succeeds
     */
    fun getUserInfo(
        context: Context,
        callback: (RequestResult<UserInfo>) -> Unit,
    ) {
        // The user info is stored before callback runs, so the callback sees the updated purchase
        // state.
        userInfo(context) { result ->
            if (result is RequestResult.Success<UserInfo>) {
                updateUserInfo(context, result.data)
            }
            callback.invoke(result)
        }
    }

    /**
     * Store the user's purchase state and apply premium settings
     */
    fun updateUserInfo(context: Context, userInfo: UserInfo) {
        CoreSharedPreferences.setPurchaseState(context, userInfo.isPremium)
        // Only the premium case changes notifications and ads. A non-premium result stores the
        // state and re-enables nothing.
        if (userInfo.isPremium) {
            CoreSharedPreferences.tryInit(context)
            NotificationPrefs.setNotificationsEnabled(context, false)
            NotificationScheduler.setNotificationEnabled(context, false)
            AdFactory.getInstance().setAdVisibility(8, true)
            AdFactory.getInstance().clear()
        }
    }

    /**
     * Fetch the [SubscribeUI] for current provider
     */
    abstract fun provideUI(placementId: String): SubscribeUI

    /**
     * Returns the cached UI for [placementId], creating it on first use
     */
    fun getSubscribeUI(placementId: String): SubscribeUI {
        // Entries live until clearUIMemoryCache or clearInMemoryCache. After that, provideUI
        // builds a new one.
        return _subscribeUIInMemoryMap.getOrPut(placementId) { provideUI(placementId) }
    }

    /**
     * Report the subscription and notify the purchase listener
     */
    fun onPurchaseSuccess(
        context: Context,
        details: ProductDetails,
        purchaseData: PurchaseData,
        sku: String?
    ) {
        // A null sku is reported as an empty string.
        AdIdsFactory.getInstance().onSubscription(purchaseData, sku ?: "")
        _purchaseListener.invoke(details)
    }

    /**
     * Preload the UI for [placementId] in background, ignoring errors
     */
    fun cachePlacement(placementId: String) {
        // This scope is new on every call and not tied to any lifecycle, and the empty handler
        // hides every error. provideUI is called directly, so the preloaded UI is not put in the
        // UI cache.
        CoroutineScope(Dispatchers.Default).launch(CoroutineExceptionHandler { _, _ -> }) {
            provideUI(placementId).preload(placementId)
        }
    }

    /**
     * Clear cached paywalls, products and UI
     */
    fun clearInMemoryCache() {
        _paywallInMemoryMap.clear()
        _productInMemoryMap.clear()
        _subscribeUIInMemoryMap.clear()
    }

    /**
     * Clear cached subscribe UI
     */
    fun clearUIMemoryCache() {
        _subscribeUIInMemoryMap.clear()
    }

    /**
     * An exception when Subscribe UI is timeout
     */
    class PaywallTimeoutException : CancellationException()

    /**
     * Show SubscribeUI with cache
     */
    fun showUI(
        activity: ComponentActivity,
        placementId: String,
        tag: String,
        callback: (() -> Unit)?,
    ) {
        // Log call event
        Firebase.analytics.logEvent("ADAPTY_SHOW_REQUEST", null)
        /**
         * With force set to false, attributes the activity theme already defines are kept. This
         * must run before inflateLoading resolves subscribeLoading_layout.
         */
        activity.theme.applyStyle(R.style.SubscribeStyle, false)
        val container = createContainer(activity)
        val loadingUI = container?.let {
            // The container is attached to the decor view only when a loading view is inflated.
            // The loading view goes at index 0.
            return@let inflateLoading(activity, it)?.also { view ->
                it.addView(view, 0)
                (activity.window.decorView as? FrameLayout)?.addView(container)
            }
        }

        var hintBackPressed = false
        var job: Job? = null
        var isShown = false
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when {
                    job?.isActive == true -> {
                        // While loading, the first back press only shows a hint and the second one
                        // cancels. Once the UI is shown, every back press cancels. A plain cancel
                        // logs no event.
                        if (!isShown && !hintBackPressed) {
                            Toast.makeText(
                                activity,
                                R.string.library_core_paywall_double_back_pressed,
                                Toast.LENGTH_SHORT
                            ).show()
                            hintBackPressed = true
                        } else {
                            job?.cancel()
                        }
                    }
                }
            }
        }

        fun onCloseClicked(isTimeoutCancel: Boolean) {
            job?.takeIf { it.isActive }?.let {
                if (isTimeoutCancel) {
                    it.cancel(PaywallTimeoutException())
                } else {
                    it.cancel()
                }
            }
        }

        job = activity.lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
        }) {
            // The loading close button uses the timeout path, so tapping it logs
            // ADAPTY_SHOW_TIMEOUT.
            val clickListener: (View) -> Unit = { onCloseClicked(true) }
            loadingUI?.findViewById<View>(R.id.close)?.setOnClickListener(clickListener)

            launch {
                // The callback is only registered once the activity reaches RESUMED.
                activity.lifecycle.withResumed {
                    activity.onBackPressedDispatcher.addCallback(
                        backPressedCallback
                    )
                }
            }

            // timeout configuration when loading paywall
            launch {
                val t = RemoteConfigWrapper.getLong("paywall_loading_timeout")
                // Remote value is in seconds, so 3 gives 3000 ms. Zero or a negative value falls
                // back to 5000 ms.
                val timeout: Long = if (t > 0) {t * 1000} else 5000
                delay(timeout)
                // A timeout that ends after the UI is shown does nothing.
                if (!isShown) {
                    onCloseClicked(true)
                }
            }
            // Display UI
            getSubscribeUI(placementId).show(
                activity,
                placementId,
                tag
            ) {
                it?.let {
                    container?.addView(it, 0)
                }
                loadingUI?.also {
                    container?.removeView(it)
                }

                // Log Success event
                Firebase.analytics.logEvent("ADAPTY_SHOW_SUCCESS", null)

                isShown = true
            }
            // Once show returns, the job is cancelled. This stops the pending timeout and
            // back-callback children, so completion runs at once and is not logged as a timeout.
            onCloseClicked(false)
        }.apply {
            // Runs on every outcome, including success, timeout, cancel and error, so the
            // container is always removed and callback always called.
            this.invokeOnCompletion {
                // Remove view
                val view = container ?: activity.window.decorView.findViewById<FrameLayout>(R.id.container)
                (view?.parent as? FrameLayout?)?.removeView(view)

                // Log fail event
                when (it) {
                    is PaywallTimeoutException -> {
                        Firebase.analytics.logEvent("ADAPTY_SHOW_TIMEOUT", null)
                    }
                    is CancellationException -> {
                    }
                    // Normal completion logs nothing here. Success was already logged when the UI
                    // appeared.
                    null -> {
                    }
                    else -> {
                        Firebase.analytics.logEvent("ADAPTY_SHOW_FAIL", null)
                    }
                }

                // Disable backPressedCallback when finished
                backPressedCallback.isEnabled = false

                callback?.invoke()
                // Reset so a back press arriving after the job ends is not treated as a shown UI.
                isShown = false
            }
        }
    }

    /**
     * Inflate the loading layout set by the theme's subscribeLoading_layout attribute
     */
    fun inflateLoading(activity: ComponentActivity, container: FrameLayout?): View? {
        val subTheme = TypedValue().also {
            activity.theme.resolveAttribute(
                R.attr.subscribeLoading_layout,
                it,
                true
            )
        }.resourceId

        return container?.let {
            LayoutInflater.from(it.context).inflate(subTheme, it, false)
        }
    }
}
