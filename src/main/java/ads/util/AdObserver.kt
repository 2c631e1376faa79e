package ads.util

import ads.AdController
import ads.AdFormat
import android.app.Activity
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner

/** The screen that hosts the ads and that AdManager asks for them. */
interface AdObserver {
    fun getInterstitialAd(): AdController

    fun getRewardedAd(): AdController

    fun loadNativeAd(
        activity: Activity,
        view: LinearLayout?,
        type: AdFormat.AdType,
        keyToEnableAd: String?,
        onFinished: ((Boolean) -> Unit)?,
    )

    fun loadBottomBanner(activity: Activity, view: LinearLayout?, keyToEnableAd: String?, onFinished: ((Boolean) -> Unit)?)

    fun loadTopBanner(activity: Activity, view: LinearLayout?, keyToEnableAd: String?, onFinished: ((Boolean) -> Unit)?)

    /** True when the host handled the interstitial itself (as with an active purchase). */
    fun isPurchaseActive(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        windowName: String?,
        flag: String?,
        onClose: Runnable?,
    ): Boolean
}
