/*
 * Declares the ad contracts the controllers rely on. Full-screen ads load with an optional timeout
 * and report success, then show with or without a frequency limit. Rewarded ads add a reward flag.
 * Banner loaders fill a container, and native ads extend them with a view binder.
 */
package formats

import ads.AdShowConfig
import android.app.Activity
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner

/** The ad types the controllers work with. */
interface FullScreenAd {
    fun show(activity: Activity, placement: String?, onDone: Runnable?)

    fun load(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        timeout: Long?,
        includeFrequencyRule: Boolean,
        onDone: (Boolean) -> Unit,
    )

    fun showWithLimit(activity: Activity, frequencyLimit: Long, placement: String?, onDone: Runnable?)
}

interface InterstitialAd : FullScreenAd

interface AppOpenAdLoader : FullScreenAd

interface RewardedAd : FullScreenAd {
    fun resetReward()
    fun isRewardGranted(): Boolean
}

interface BannerAdLoader {
    fun load(
        activity: Activity,
        isEnabled: () -> Boolean,
        container: LinearLayout?,
        listener: ((Boolean) -> Unit)?,
        initConfig: (AdShowConfig.Builder.() -> Unit)? = null,
    )
}

interface NativeAd : BannerAdLoader {
    fun getBinder(): AdBinder
    fun isSameBinder(target: AdBinder): Boolean
}
