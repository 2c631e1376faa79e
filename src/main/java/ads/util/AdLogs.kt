package ads.util

import aderrors.AdNetworkError
import logging.Logger

/** Logs how an ad request for [key] ended. */
class AdLoadListener(private val key: String?) {
    fun onResult(loaded: Boolean, isValid: Boolean, error: AdNetworkError?, isEnabled: Boolean) {
        Logger.info(key, "loaded=$loaded valid=$isValid enabled=$isEnabled error=${error?.message}")
    }
}

/** Logs why the ad under [tag] was not shown. */
class AdTagEvent(private val tag: String?) {
    fun logNotShown() = Logger.info(tag, "ad not shown: its key is off")

    fun logPurchaseBlocked() = Logger.info(tag, "ad not shown: a purchase is active")
}

/** Logs one interstitial request against its frequency. */
class FrequencyLogger(
    private val placement: String?,
    private val frequency: Long,
    private val requestCount: Int,
    private val network: String?,
) {
    fun log() = Logger.debug(placement, "request $requestCount of $frequency (network $network)")
}
