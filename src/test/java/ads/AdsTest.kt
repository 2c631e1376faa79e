/*
 * Robolectric checks of the app's ads: the interstitial frequency gate and its skip rules, a
 * full-screen ad's load callbacks, network start-up in a debuggable build, rewarded and native
 * ads, the splash interstitial and the resume ad's rules. The tests share process state, so each
 * compares show counts with a value read beforehand and undoes in finally what it changes.
 * idleUntil pumps the main looper while loads run.
 */
package ads

import admost.AdmostAdController
import ads.util.RemoteConfigManager
import adunit.RemoteAdUnit
import adcore.AdFactory.ResultState
import adstate.AdLoadState
import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import com.helper.ads.library.core.utils.AdManager
import com.beltenix.aitutor.mathsolver.camerawithsolution.MainActivity
import com.helper.ads.library.core.utils.CoreSharedPreferences
import com.library.libraryapplovin.AppLovinAdFactory
import formats.AdBinder
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import resume.ResumeAdConfig
import resume.ResumeAdManager

/** The app's ads on the AppLovin stand-in: AdManager's rules, rewarded, native, splash and resume ads. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // An online device.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Idles the main looper until [done] holds (ads load on coroutines and the looper), at most [ms]. */
    private fun idleUntil(ms: Long = 5_000, done: () -> Boolean) {
        // Each pass checks done, runs due main-looper work, then sleeps 10 ms so work on other
        // threads can post back.
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // This final idle runs what was posted after the last check. The helper never fails by
        // itself: callers assert afterwards, and idleUntil(300) { false } acts as a fixed 300 ms
        // pump.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The count is kept in shared preferences and grows across tests, so tests compare it with a
     * value read beforehand.
     */
    private fun shows() = CoreSharedPreferences.getFullscreenItemShowCount()

    private fun activity(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun interstitialShowsOncePerFrequencyAndAlwaysRunsTheAction() {
        val activity = home()
        // The ad object outlives each test, and other tests count requests on it: this starts at zero.
        (AdmostAdController("admost_interstitial_id").createInterstitialAd(activity, "admost_interstitial_enabled", null, null) as FullScreenAd).resetShowCount()
        var actions = 0
        val before = shows()
        // frequency_range is 3: the first two requests only run the action, the third shows the ad.
        repeat(3) {
            AdManager.showInterstitial(activity, activity, "admost_interstitial_enabled", "test") { actions++ }
            // Waits for this request's action before the next request goes out, so iteration it
            // ends with it + 1 actions: 1, then 2, then 3.
            idleUntil { actions == it + 1 }
            if (it < 2) assertEquals(before, shows())
        }
        assertEquals(3, actions)
        assertEquals(before + 1, shows())

        // A key that is off, and an active purchase, run the action at once without an ad.
        repeat(3) { AdManager.showInterstitial(activity, activity, "no_such_enable_key", "test") { actions++ } }
        CoreSharedPreferences.setPurchaseState(app, true)
        repeat(3) { AdManager.showInterstitial(activity, activity, "admost_interstitial_enabled", "test") { actions++ } }
        CoreSharedPreferences.setPurchaseState(app, false)
        // Pumps for 300 ms so that any late action or show is counted: 3 actions from the
        // frequency run, 3 with the unknown key and 3 while purchased make 9.
        idleUntil(300) { false }
        assertEquals(9, actions)
        assertEquals(before + 1, shows())
    }

    @Test
    fun fullScreenLoadReportsOnTheMainThreadAndAnEndedLoadLeavesTheNextAlone() {
        // The controller is kept so this activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        // An ad whose network answers only when told.
        val ad = object : InterstitialAd("unit") {
            // Loading does nothing, so a load here ends only by its timeout or by answer().
            override fun loadAd(activity: Activity) {}
            override fun handleLoadedAd(ad: Any) {}
            override fun showLoadedAd(state: AdLoadState.Loaded, activity: Activity, placement: String?, onDone: () -> Unit) {}
            fun answer() = setState(AdLoadState.Loaded(Any(), null))
        }
        // A timed-out load reports on the main thread, as a result does.
        var timedOut: Thread? = null
        // Nothing ever answers this load, so it can only end by timing out; the callback records
        // the thread it ran on.
        ad.load(activity, activity, 0L, true) { timedOut = Thread.currentThread() }
        idleUntil { timedOut != null }
        assertEquals(Looper.getMainLooper().thread, timedOut)
        // A pause after that load has ended leaves the next load running.
        var loaded: Boolean? = null
        ad.load(activity, activity, 15L, false) { loaded = it }
        // A pause and a resume while this load is still open; the assertion below expects the load
        // to finish with true anyway.
        controller.pause().resume()
        ad.answer()
        idleUntil { loaded != null }
        assertEquals(true, loaded)
    }

    @Test
    fun appLovinStartsInADebuggableBuildLeavingOutAMalformedTestDeviceId() {
        val activity = activity()
        // Sets the debuggable flag on the shared ApplicationInfo; finally clears it again with and
        // inv() so later tests see it unset.
        activity.applicationInfo.flags = activity.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        // Two ids separated by a semicolon; the test expects initialization to report Success even
        // though one of them is malformed.
        RemoteConfigManager.defaults!!["app_lovin_test_device_ids"] = "1b4e28ba-2fa1-11d2-883f-0016d3cca427; not-an-id"
        try {
            var result: ResultState? = null
            AppLovinAdFactory().initNetwork(activity) { result = it }
            idleUntil { result != null }
            assertEquals(ResultState.Success, result)
        } finally {
            RemoteConfigManager.defaults!!.remove("app_lovin_test_device_ids")
            activity.applicationInfo.flags = activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        }
    }

    @Test
    fun rewardedAdReportsTheReward() {
        val activity = activity()
        val controller = AdmostAdController("admost_rewarded_id")
        var loaded: Boolean? = null
        controller.loadRewardedAd(activity, activity, "admost_rewarded_enabled") { loaded = it }
        idleUntil { loaded != null }
        assertEquals(true, loaded)
        var rewarded: Boolean? = null
        controller.showRewardedAd(activity, "admost_rewarded_enabled", "test") { rewarded = it }
        idleUntil { rewarded != null }
        assertEquals(true, rewarded)
    }

    @Test
    fun nativeAdLandsInItsContainer() {
        val activity = activity()
        val container = LinearLayout(activity)
        activity.setContentView(container)
        var shown: Boolean? = null
        // The callback gets true once the ad is in place; the child count of 1 below shows the ad
        // view was added straight into the container.
        AdmostAdController("admost_native_large_id").loadNative(activity, container, AdBinder(-1), "admost_native_large_enabled", { shown = it })
        idleUntil { shown != null }
        assertEquals(true, shown)
        assertEquals(1, container.childCount)
    }

    @Test
    fun splashInterstitialOpensTheTargetAfterTheAd() {
        val activity = activity()
        var progressDone = false
        val before = shows()
        // The callback is set before show, so it is already in place when the ad step starts.
        InterstitialAdLoader(RemoteAdUnit("admost_interstitial_id", null)).apply {
            setCallback { progressDone = true }
            show(activity, "admost_interstitial_enabled", ComponentActivity::class.java)
        }
        idleUntil { activity.isFinishing }
        assertTrue(progressDone)
        assertEquals(before + 1, shows())
        assertEquals(ComponentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun resumeAdShowsOnReturnToAListedScreenButNotRightAfterAnotherAd() {
        val activity = activity()
        // commitNow adds the fragment at once, and because the activity is resumed, so is the
        // fragment; showsListedScreen counts only resumed fragments.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, Fragment()).commitNow()
        // Screens match by exact class, so only a plain Fragment counts here, not a subclass.
        val config = ResumeAdConfig.Builder().apply { addScreen(Fragment::class.java) }.build()
        // The main class is compared with activity.javaClass exactly; the activity built above is
        // a plain FragmentActivity, so it matches.
        val manager = ResumeAdManager(true, FragmentActivity::class.java, config)
        // This is the enable key that ResumeAdManager passes to showAppOpenAd; it is switched on
        // through the defaults map and removed again in finally.
        RemoteConfigManager.defaults!!["app_open_enabled"] = true
        try {
            // Registers the manager on the process lifecycle; onMainDestroyed in finally removes
            // it so it does not react during other tests.
            manager.onMainCreated(activity)
            val before = shows()
            // Back from the background on the listed screen: the app-open ad shows.
            manager.onStop(ProcessLifecycleOwner.get())
            manager.onResumed(activity)
            idleUntil { shows() == before + 1 }
            assertEquals(before + 1, shows())
            // Right after another full-screen ad, the first return shows none.
            manager.onFullscreenItemShowed(WeakReference(activity), AdFormat.INTERSTITIAL)
            manager.onStop(ProcessLifecycleOwner.get())
            manager.onResumed(activity)
            idleUntil(300) { false }
            assertEquals(before + 1, shows())
            // A resume without leaving the app shows none either.
            manager.onResumed(activity)
            idleUntil(300) { false }
            assertEquals(before + 1, shows())
        } finally {
            RemoteConfigManager.defaults!!.remove("app_open_enabled")
            manager.onMainDestroyed(activity)
        }
    }
}
