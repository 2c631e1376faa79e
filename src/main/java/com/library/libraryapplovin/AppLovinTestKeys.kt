/*
 * Supplies test ad unit ids for AppLovin by returning every real ad unit id unchanged, so test and
 * live requests use the same units.
 */
package com.library.libraryapplovin

import adcore.TestAdIds
import androidx.annotation.Keep

@Keep
class AppLovinTestKeys : TestAdIds() {
    override fun getAppOpenTestId(realAdUnitId: String): String = realAdUnitId
    override fun getBannerTestId(realAdUnitId: String): String = realAdUnitId
    override fun getInterstitialTestId(realAdUnitId: String): String = realAdUnitId
    override fun getNativeTestId(realAdUnitId: String): String = realAdUnitId
    override fun getRewardedTestId(realAdUnitId: String): String = realAdUnitId
}
