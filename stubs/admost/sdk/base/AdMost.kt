/*
 * Stand-in for the AdMost SDK (an ad service; not served): only what the app calls. It starts at
 * once, shows no consent form (it answers "None": no consent applies) and sends purchases nowhere.
 */
package admost.sdk.base

import admost.sdk.listener.AdMostInitListener
import android.app.Activity
import android.os.Handler
import android.os.Looper

class AdMost private constructor() {
    fun init(configuration: AdMostConfiguration, listener: AdMostInitListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitCompleted() }
    }

    fun setPrivacyConsentListener(activity: Activity, listener: PrivacyConsentListener) {
        Handler(Looper.getMainLooper()).post { listener.onConsentResult("None") }
    }

    fun trackIAP(originalJson: String, signature: String, price: Double, currency: String, tags: Array<String>, isTest: Boolean) {}

    fun interface PrivacyConsentListener {
        fun onConsentResult(consent: String?)
    }

    companion object {
        private val instance = AdMost()

        @JvmStatic
        fun getInstance(): AdMost = instance
    }
}

class AdMostConfiguration private constructor() {
    class Builder(activity: Activity, appId: String) {
        fun build() = AdMostConfiguration()
    }
}
