package ads.adjust

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.startup.InitializationProvider
import com.beltenix.aitutor.mathsolver.camerawithsolution.HomeworkApp
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.splash.SplashActivity
import com.google.firebase.FirebaseApp
import com.helper.ads.library.core.utils.CoreSharedPreferences
import java.time.Duration
import paywall.PaywallTest
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.IActivityHandler
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Attribution and analytics events: impression revenue by threshold, AdjustEventTracker's events, the start's Firebase events. */
@RunWith(RobolectricTestRunner::class)
class AdjustTest {

    @Test
    fun impressionRevenueReachesTheEventsByThreshold() {
        // Adjust's own handler sends to its servers; this one keeps the events it is given.
        val events = mutableListOf<Pair<String, Double?>>()
        val handler = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IActivityHandler::class.java)) { _, method, args ->
            if (method.name == "trackEvent") (args[0] as AdjustEvent).let { events += it.eventToken to it.revenue }
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        }
        Adjust.getDefaultInstance().javaClass.getDeclaredField("activityHandler").apply { isAccessible = true }
            .set(Adjust.getDefaultInstance(), handler)

        // A cumulative event once the total reaches 0.1 USD.
        Firebase.remoteConfig.setDefaultsAsync(mapOf("adjust_event_cpm_100" to "cumulative"))
        until { Firebase.remoteConfig.getKeysByPrefix("adjust_event_cpm_").isNotEmpty() }

        // Revenue is per thousand impressions: 4 is below both thresholds, 12 passes the first, 150 both.
        AdjustSdk.onImpression(4.0, "first", "second")
        AdjustSdk.onImpression(12.0, "first", "second")
        AdjustSdk.onImpression(150.0, "first", "second")
        AdjustSdk.onImpression(150.0, null, null)
        assertEquals(listOf("first", "first", "second", "cumulative"), events.map { it.first })
        assertEquals(listOf(0.012, 0.15, 0.15), events.take(3).map { it.second })
    }

    /** Firebase works on its own threads: idles the looper until [done] holds, at most ten seconds. */
    private fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    @Config(application = Application::class)
    fun trackerSendsTimedFullscreenAndHomeEventsOncePerInstall() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        CoreSharedPreferences.init(app)
        // On a device the startup provider starts the process lifecycle; Robolectric runs no provider by itself.
        val startup = Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        Firebase.remoteConfig.setDefaultsAsync(
            mapOf(
                "adjust_event_art_0" to "at0", "adjust_event_art_60" to "at60", "adjust_fullscreen_show_event" to "f0,f1,f2",
                "adjust_event_home_first" to "homeFirst", "adjust_event_showed_home" to "homeShowed",
            ),
        )
        until { Firebase.remoteConfig.getKeysByPrefix("adjust_event").size == 4 }
        val cpm = CumulativeCpmManager(app).apply { recordImpression(0.3) { _, _ -> } }
        AdjustEventTracker.EventPrefs(app).saveHomeRevenue(0.12f)
        val events = mutableListOf<Pair<String, Float>>()
        AdjustEventTracker(app, cpm, ComponentActivity::class.java) { event, revenue -> events += event to revenue }
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        until { events.isNotEmpty() }
        // The reached running time goes out at once, the home events with the total and the revenue since the last one.
        assertEquals(listOf("at0", "homeFirst", "homeShowed"), events.map { it.first })
        assertEquals(listOf(0.3f, 0.3f, 0.18f), events.map { Math.round(it.second * 100) / 100f })
        // A pause cancels the 60 s wait; a resume waits for what is left of it (the clock counts real time, a few seconds here).
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(30))
        home.pause()
        looper.idleFor(Duration.ofSeconds(60))
        assertEquals(3, events.size)
        home.resume()
        looper.idleFor(Duration.ofSeconds(40))
        assertEquals(3, events.size)
        looper.idleFor(Duration.ofSeconds(21))
        assertEquals("at60", events.last().first)
        // A comma list's position is its show count: the first show sends two, the next one the third.
        events.clear()
        CoreSharedPreferences.incrementFullscreenItemShowCount()
        CoreSharedPreferences.incrementFullscreenItemShowCount()
        CoreSharedPreferences.incrementFullscreenItemShowCount()
        assertEquals(listOf("f0", "f1", "f2"), events.map { it.first })
        // Leaves the process stopped for the tests that share this sandbox.
        home.pause().stop().destroy()
        startup.shutdown()
        looper.idleFor(Duration.ofSeconds(1))
    }

    @Test
    @Config(shadows = [PaywallTest.Events::class], instrumentedPackages = ["com.google.firebase.analytics"])
    fun startFromAReminderLogsTheSplashFunnelAndRevenue() {
        val app = RuntimeEnvironment.getApplication()
        PaywallTest.Events.logged.clear()
        // AdjustSdk.init hands Adjust the Facebook app id of the manifest's meta-data.
        assertEquals(app.getString(R.string.facebook_app_id), AdjustSdk.getFacebookAppId(app))
        Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java).putExtra("from_notif_type", 1)).setup()
        until { shadowOf(app).nextStartedActivity != null }
        // Consent and remote config run side by side, each logging its start and end.
        val logged = PaywallTest.Events.logged
        assertEquals(listOf("SPLASH_PAGE_SEEN", "APP_START_PERIODIC_NOTIF"), logged.take(2))
        assertTrue(logged.indexOf("CONSENT_START") in 0 until logged.indexOf("CONSENT_INIT_SUCCESS"))
        assertTrue(logged.indexOf("REMOTE_CONFIG_START") in 0 until logged.indexOf("remote_config_load_time"))
        // An impression's revenue (MAX hands it to the app) reaches Firebase as well as Adjust.
        (app as HomeworkApp).onAdRevenue(12.0)
        assertEquals("ad_impression", PaywallTest.Events.logged.last())
    }
}
