package resume

import admost.AdmostAdController
import ads.AdFormat
import ads.BaseBannerAd
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.helper.ads.library.core.utils.CoreSharedPreferences
import formats.NativeAd
import java.lang.ref.WeakReference

/**
 * Shows the app-open ad when the user comes back to the app on [mainClass] with a listed screen
 * showing, unless the first return after another full-screen ad, or over an excluded native ad.
 */
class ResumeAdManager(
    private val enabled: Boolean,
    private val mainClass: Class<*>,
    private val config: ResumeAdConfig,
) : DefaultLifecycleObserver {

    private var wentToBackground = false
    private var afterFullscreenAd = false

    fun onMainCreated(activity: Activity) {
        // A free user's main screen ends the first session on the next launch, as the premium path of the splash does.
        CoreSharedPreferences.updateFirstSessionShowMain()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun onMainDestroyed(activity: Activity) {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    /** Other screens need nothing: the ad only shows on the main one. */
    fun onCreated(activity: Activity) {}

    override fun onStop(owner: LifecycleOwner) {
        wentToBackground = true
    }

    fun onFullscreenItemShowed(activity: WeakReference<Activity>, format: AdFormat) {
        afterFullscreenAd = true
    }

    fun onResumed(activity: Activity) {
        val returned = wentToBackground
        val skip = afterFullscreenAd
        wentToBackground = false
        afterFullscreenAd = false
        if (!enabled || !returned || skip || activity.javaClass != mainClass || activity !is FragmentActivity) return
        if (!activity.supportFragmentManager.showsListedScreen()) return
        if (BaseBannerAd.shownIn.any { (view, ad) -> view.isShown && ad is NativeAd && config.excludedBinders.any(ad::isSameBinder) }) return
        // The app-open unit and enable key that the splash's app-open ad uses.
        AdmostAdController("admost_app_open_id").showAppOpenAd(activity, activity, "app_open_enabled", "resume", null)
    }

    private fun FragmentManager.showsListedScreen(): Boolean =
        fragments.any { it.isResumed && (it.javaClass in config.screens || it.childFragmentManager.showsListedScreen()) }
}
