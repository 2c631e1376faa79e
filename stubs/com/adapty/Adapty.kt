// Stand-in for the Adapty SDK, which no registry serves. Billing is not rebuilt: the profile lives in
// memory from activate(), the store offers no products and takes no purchase, and the user has no
// access level (unpaid) unless a test's own call adds one to activeAccessLevels.
package com.adapty

import android.content.Context
import com.adapty.errors.AdaptyError

object Adapty {
    private var activated = false
    private var customerUserId: String? = null

    /** Access levels that the profile reports active: none, unless a test's own call adds one. */
    val activeAccessLevels = mutableSetOf<String>()

    fun activate(context: Context, apiKey: String) {
        activated = true
        customerUserId = null
        activeAccessLevels.clear()
    }

    fun identify(customerUserId: String, callback: (AdaptyError?) -> Unit) = callback(
        when {
            !activated -> notActivated()
            customerUserId.isBlank() -> AdaptyError("customerUserId is blank")
            else -> null.also { this.customerUserId = customerUserId }
        }
    )

    fun getProfile(callback: (AdaptyResult<AdaptyProfile>) -> Unit) =
        callback(result { AdaptyProfile(customerUserId, activeAccessLevels.associateWith { AdaptyProfile.AccessLevel(true) }) })

    fun getPaywall(placementId: String, callback: (AdaptyResult<AdaptyPaywall>) -> Unit) =
        callback(result { AdaptyPaywall(placementId) })

    /** The store offers no products here. */
    fun getPaywallProducts(paywall: AdaptyPaywall, callback: (AdaptyResult<List<Any>>) -> Unit) =
        callback(result { emptyList() })

    fun updateAttribution(attribution: Any, source: String, callback: (AdaptyError?) -> Unit) =
        callback(if (activated) null else notActivated())

    fun setIntegrationIdentifier(key: String, value: String, callback: (AdaptyError?) -> Unit) =
        callback(if (activated) null else notActivated())

    private fun <T> result(value: () -> T): AdaptyResult<T> =
        if (activated) AdaptyResult.Success(value()) else AdaptyResult.Error(notActivated())

    private fun notActivated() = AdaptyError("Adapty is not activated")
}

sealed class AdaptyResult<out T> {
    class Success<T>(val value: T) : AdaptyResult<T>()
    class Error(val error: AdaptyError) : AdaptyResult<Nothing>()
}

class AdaptyProfile(val customerUserId: String?, val accessLevels: Map<String, AccessLevel>) {
    class AccessLevel(val isActive: Boolean)
}

class AdaptyPaywall(val placementId: String)
