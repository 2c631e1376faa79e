/*
 * Ties a banner ad unit ID to BaseBannerAd and BannerAdLoader.
 */
package ads

import formats.BannerAdLoader

abstract class BannerAd(
    adUnitId: String
) : BaseBannerAd(adUnitId), BannerAdLoader {

    /**
     * Tags every subclass with the banner format.
     */
    override val format = AdFormat.BANNER
}
