package com.beltenix.aitutor.mathsolver.camerawithsolution

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import ads.util.RemoteConfigManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.DataTest
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.onboarding.OnboardingActivity
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.splash.SplashActivity
import java.time.Duration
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

/**
 * The start command: launches the app as Android would (HomeworkApp from the manifest, the launcher
 * activity, the splash to its end) with the tutor server stand-in on localhost, and prints where it lands.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(10)
        } while (!done() && System.currentTimeMillis() < deadline)
    }

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Runs the splash to its end and opens the activity that it starts. */
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        println("Splash: progress ${splash.binding.progressText.text}, finishing ${splash.isFinishing}")
        assertTrue(splash.binding.progressText.text.endsWith("%"))
        return Robolectric.buildActivity(Class.forName(next!!.component!!.className).asSubclass(Activity::class.java), next).setup().get()
    }

    @Before
    fun online() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        DataTest.server
    }

    @Test
    fun start() {
        println("Tutor server: ${System.getProperty("tutor.server.url")}")
        println("Application: ${RuntimeEnvironment.getApplication().javaClass.name}")
        val landed = launch()
        idleUntil { true }
        println("Landed on: ${landed.javaClass.name}")
        landed.window.decorView.texts().forEach { println("  text: $it") }
        assertEquals(OnboardingActivity::class.java, landed.javaClass)
    }

    @Test
    fun aSecondFreeLaunchInOnceModeOpensMain() {
        // As a debug build serves its own defaults. They outlive the test's application: the mode is set back.
        RemoteConfigManager.debugBuild = true
        RemoteConfigManager.defaults!!["on_boarding_launch_mode"] = "once"
        try {
            // The first session: the onboarding, then the main screen that it leads to.
            assertEquals(OnboardingActivity::class.java, launch().javaClass)
            Robolectric.buildActivity(MainActivity::class.java).setup()
            assertEquals(MainActivity::class.java, launch().javaClass)
        } finally {
            RemoteConfigManager.defaults!!["on_boarding_launch_mode"] = "always"
        }
    }
}
