package welberen

abstract class InterstitialAd(
    adUnitId: String,
) : FullScreenAd(adUnitId), adapi.InterstitialAd {

    init {
        // Interstitials start a new load once a shown ad closes.
        reloadAfterShow = true
    }

    override val format = AdFormat.INTERSTITIAL
    override val timeoutSeconds = 15L
}
