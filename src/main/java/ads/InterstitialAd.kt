/*
 * Configures a full-screen interstitial with a 15-second load timeout that reloads after each
 * show.
 */
package ads

abstract class InterstitialAd(
    adUnitId: String,
) : FullScreenAd(adUnitId), formats.InterstitialAd {

    init {
        reloadAfterShow = true
    }

    override val format = AdFormat.INTERSTITIAL
    override val timeoutSeconds = 15L
}
