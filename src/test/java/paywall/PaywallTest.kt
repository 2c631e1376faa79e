/*
 * Tests paywall display, the Adapty-backed subscription state, the UUID checker and consent, all
 * inside a bare ComponentActivity under Robolectric. Before each test, start clears the recorded
 * events and initializes Firebase, RemoteConfigManager and PaywallManager, in that order.
 * HeldProvider lets a test decide when a paywall view appears and when it closes, and idle
 * advances the main looper's clock, so timeouts and posted work run at known moments. The Events
 * shadow collects the names of the analytics events the app logs into a shared list, and callbacks
 * counts completion callbacks, which each display test expects to reach exactly one.
 */
package paywall

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import android.os.Looper
import ads.util.RemoteConfigManager
import ads.util.ConsentStorage
import app.config.RemoteDefaults
import app.identity.AdaptyUuidChecker
import app.notification.NotificationPrefs
import billing.CheckResult
import com.adapty.Adapty
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.helper.ads.library.core.utils.CoreSharedPreferences
import consent.ConsentManager
import core.R
import factory.AdFactory
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import subscribe.SubscribeUI
import subscription.UserInfo

/**
 * Robolectric only shadows classes in instrumented packages, so the analytics package is listed
 * for the Events shadow to take effect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [PaywallTest.Events::class],
    instrumentedPackages = ["com.google.firebase.analytics"],
)
class PaywallTest {
    /** Records the analytics events that the app logs. */
    @Implements(FirebaseAnalytics::class)
    class Events {
        /**
         * Replaces FirebaseAnalytics.logEvent: it records only the name and ignores the params.
         */
        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            logged += name
        }

        companion object {
            /**
             * Shared by all instances, hence the clear at the start of each test.
             */
            val logged = mutableListOf<String>()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * setup() drives the activity to resumed; the paywall overlay is found through its decor view.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val decor get() = activity.window.decorView
    /**
     * Counts calls of the block given to showUI or showPaywall.
     */
    private var callbacks = 0

    /** What the app's start sets up for the paywall. */
    @Before
    fun start() {
        Events.logged.clear()
        FirebaseApp.initializeApp(app)
        RemoteConfigManager.init(app, RemoteDefaults.defaults)
        PaywallManager.getInstance().init(app)
    }

    /** A provider whose paywall appears when the test hands over its view and closes when [closed] completes. */
    private class HeldProvider : PaywallController() {
        /**
         * The test completes these; show suspends on view, then on closed.
         */
        val view = CompletableDeferred<View>()
        val closed = CompletableDeferred<Unit>()
        override fun provideUI(placementId: String) = object : SubscribeUI {
            override suspend fun show(activity: ComponentActivity, placementId: String, tag: String, onShown: (View?) -> Unit) {
                // onShown runs only once the test supplies the view, so the loading state lasts
                // until then; show then suspends until closed completes.
                onShown(view.await())
                closed.await()
            }

            override suspend fun preload(placementId: String) {}
        }

        /**
         * These callbacks do nothing and never call their block.
         */
        override fun init(context: Context, key: String) {}
        override fun paywall(placementId: String, block: (CheckResult<Any>) -> Unit) {}
        override fun onAdjustAttributionChanged(attribution: Any) {}
        override fun onAdjustAdid(adid: String) {}
        override fun paywallProduct(product: Any?, block: (CheckResult<Any>) -> Unit) {}
        override fun userInfo(context: Context, block: (CheckResult<UserInfo>) -> Unit) {}
    }

    /**
     * idleFor moves the looper clock by millis and runs the messages due by then; 0 runs only work
     * already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun show(provider: PaywallController) = provider.showUI(activity, "Placement", "test") { callbacks++ }

    @Test
    fun showUiReplacesLoadingByTheUiAndCleansUpOnClose() {
        val provider = HeldProvider()
        show(provider)
        // Found before idling, so showUI adds the container and its loading close button during
        // the call itself.
        val container = decor.findViewById<View>(R.id.container)
        assertNotNull(container.findViewById(R.id.close))
        val ui = TextView(activity)
        provider.view.complete(ui)
        idle()
        // Once the view arrives, the loading close button is gone and the view is a direct child
        // of the container.
        assertNull(decor.findViewById(R.id.close))
        assertTrue(ui.parent === container)
        provider.closed.complete(Unit)
        idle()
        // Completing closed removes the container and gives exactly one callback.
        assertNull(decor.findViewById(R.id.container))
        assertEquals(1, callbacks)
    }

    @Test
    fun showUiTimesOutAfterFiveSecondsByDefault() {
        show(HeldProvider())
        // At 4900 ms the view has still not arrived, yet nothing is cancelled; 100 ms more reaches
        // 5000 ms, where showUI gives up, removes the container, calls back once and logs
        // ADAPTY_SHOW_TIMEOUT.
        idle(4_900)
        assertNotNull(decor.findViewById(R.id.container))
        assertEquals(0, callbacks)
        idle(100)
        assertNull(decor.findViewById(R.id.container))
        assertEquals(1, callbacks)
        assertTrue("ADAPTY_SHOW_TIMEOUT" in Events.logged)
    }

    @Test
    fun backWhileLoadingHintsFirstThenCancels() {
        show(HeldProvider())
        idle()
        // The first back press only shows the hint toast and leaves the container; the second
        // removes it and calls back.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(activity.getString(R.string.library_core_paywall_double_back_pressed), ShadowToast.getTextOfLatestToast())
        assertNotNull(decor.findViewById(R.id.container))
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertNull(decor.findViewById(R.id.container))
        assertEquals(1, callbacks)
    }

    @Test
    fun adaptyPaywallIsUnpaidUntilATestGrantsPremiumWhichTurnsAdsAndRemindersOff() {
        val manager = PaywallManager.getInstance()
        manager.isForced = true
        manager.showPaywall(activity, "Placement", "test") { callbacks++ }
        idle()
        // single() fails unless exactly one view has the text "Close".
        val close = ArrayList<View>().also { decor.findViewsWithText(it, "Close", View.FIND_VIEWS_WITH_TEXT) }.single()
        close.performClick()
        idle()
        assertEquals(1, callbacks)
        // Closing without a purchase leaves the purchase flag false.
        assertFalse(CoreSharedPreferences.getPurchaseIsActive())

        AdFactory.getInstance().initialize()
        // Adds premium to Adapty's in-memory profile; the following preload reads it and sets the
        // purchase flag, turns notifications off and leaves ads unloaded.
        Adapty.activeAccessLevels += "premium"
        manager.preload(app)
        assertTrue(CoreSharedPreferences.getPurchaseIsActive())
        assertEquals(false, NotificationPrefs(app).getNotificationEnabled())
        assertFalse(AdFactory.getInstance().isLoaded)
    }

    @Test
    fun uuidCheckerIdentifiesOnceWithTheStoredIdAndFlagsOnlyAfterSuccess() {
        val pref = CoreSharedPreferences.getPref()!!
        // A blank id gets no user id flag.
        pref.edit().putString("UUID", " ").apply()
        AdaptyUuidChecker(app).check()
        assertFalse(pref.contains("KEY_ADAPTY_USER_ID_SETTED"))

        pref.edit().putString("UUID", "device-1").apply()
        AdaptyUuidChecker(app).check()
        // device-2 is not identified: the flag set after device-1 succeeded stops further
        // identification, so the profile keeps device-1.
        pref.edit().putString("UUID", "device-2").apply()
        AdaptyUuidChecker(app).check()
        var userId: String? = null
        // Asserted right after the call without idling, so the callback must run within
        // checkSubscription.
        PaywallManager.getInstance().checkSubscription(app) { userId = (it as CheckResult.Success).data.customerUserId }
        assertEquals("device-1", userId)
        assertTrue(pref.getBoolean("KEY_ADAPTY_USER_ID_SETTED", false))
    }

    @Test
    fun consentIsSettledOnlyOnceTheUserAnswersTheForm() {
        val statuses = mutableListOf<Int>()
        // Records every status; last() is the latest.
        ConsentManager.observeStatus(activity) { statuses += it }
        ConsentManager.requestConsent(activity, false) {}
        idle()
        // Requesting consent alone leaves status 0 and no stored answer.
        assertEquals(0, statuses.last())
        assertNull(ConsentStorage(activity).getConsent())
        // Only after the form is answered with true do the status become 1 and the stored consent
        // true.
        ConsentManager.showForm(activity, true) {}
        idle()
        assertEquals(1, statuses.last())
        assertEquals(true, ConsentStorage(activity).getConsent())
    }
}
