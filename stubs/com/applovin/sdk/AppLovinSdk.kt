/*
 * Stand-in for AppLovin MAX's SDK object (an ad service; not served): only what the app calls.
 * It starts at once and fetches nothing; its ads are the stand-ins in com.applovin.mediation.
 */
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor() {
    val settings = AppLovinSdkSettings()

    fun initialize(configuration: AppLovinSdkInitializationConfiguration, listener: SdkInitializationListener) {
        Handler(Looper.getMainLooper()).post { listener.onSdkInitialized(AppLovinSdkConfiguration()) }
    }

    /** The real SDK opens its mediation debugger; the stand-in has nothing to show. */
    fun showMediationDebugger() {}

    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = instance
    }
}

class AppLovinSdkSettings {
    var userIdentifier: String? = null

    fun setVerboseLogging(enabled: Boolean) {}
}

class AppLovinSdkConfiguration

class AppLovinSdkInitializationConfiguration private constructor() {
    class Builder {
        fun setMediationProvider(provider: String) = this

        fun setTestDeviceAdvertisingIds(ids: List<String>) = this

        fun build() = AppLovinSdkInitializationConfiguration()
    }

    companion object {
        @JvmStatic
        fun builder(sdkKey: String, context: Context) = Builder()
    }
}
