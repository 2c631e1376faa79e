package ads

import formats.AppOpenAdLoader

/**
 * App Open Ads
 *
 * Provide a Default implementation to manage open ads
 */
abstract class AppOpenAd(
    adUnitId: String,
) : FullScreenAd(adUnitId), AppOpenAdLoader {

    /**
     * Every subclass reports APP_OPEN as its format.
     */
    override val format = AdFormat.APP_OPEN

    /**
     * after this threshold if the ad didnt load it wont be showed
     */
    override val timeoutSeconds = 30L
}
