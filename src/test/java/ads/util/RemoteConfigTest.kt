package ads.util

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Looper
import app.config.RemoteDefaults
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Remote Config serves the app's RemoteDefaults through RemoteConfigManager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigTest {

    @Test
    fun servesRemoteDefaults() {
        val app = RuntimeEnvironment.getApplication()
        // On a device Firebase's init provider has run before the app starts.
        FirebaseApp.initializeApp(app)
        RemoteConfigManager.init(app, RemoteDefaults.defaults)
        // setDefaultsAsync stores the defaults on Firebase's own thread.
        val source = { RemoteConfigManager.remoteConfig.getValue("frequency_range").source }
        until { source() == FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT }
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT, source())
        assertTrue(RemoteConfigManager.getBoolean("subscribe_enable"))
        assertEquals(3L, RemoteConfigManager.getLong("frequency_range"))
        assertEquals("always", RemoteConfigManager.getString("on_boarding_launch_mode"))
    }

    /** Firebase stores defaults on its own thread: idles the looper until [done] holds, at most ten seconds. */
    private fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private val defaults = hashMapOf<String, Any>(
        "frequency_range" to 3L, "on_boarding_launch_mode" to "always", "module_native_enable" to true,
        "ads_enable" to "yes", "email" to "dev@localhost", "ratio" to 0.5,
    )

    /** A debuggable build: RemoteConfigManager.init reads the flag. */
    private fun debugInit() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        RemoteConfigManager.init(app, defaults)
    }

    @Test
    fun debugBuildsServeTheirDefaultsAndUnsetValuesFallBackToThem() {
        debugInit()
        // The build's own default moves to 9 while Firebase holds the 3 that init stored:
        // a debug build serves its own default, a release build Firebase's.
        defaults["frequency_range"] = 9L
        until { RemoteConfigManager.remoteConfig.getLong("frequency_range") == 3L }
        assertEquals(9L, RemoteConfigManager.getLong("frequency_range"))
        RemoteConfigManager.debugBuild = false
        assertEquals(3L, RemoteConfigManager.getLong("frequency_range"))
        // Values that Firebase does not hold come from the defaults, or empty when there are none.
        assertEquals("always", RemoteConfigManager.getString("on_boarding_launch_mode"))
        assertEquals("", RemoteConfigManager.getString("missing"))
        assertFalse(RemoteConfigManager.getBoolean("missing"))
    }

    @Test
    fun debugBuildsLogTheDefaultsAsJsonAndFlagSwitchesThatAreNotBoolean() {
        debugInit()
        val json = JSONObject(ShadowLog.getLogsForTag("REMOTE").last().msg)
        val parameters = json.getJSONObject("parameters")
        assertEquals("NUMBER", parameters.getJSONObject("frequency_range").getString("valueType"))
        assertEquals("3", parameters.getJSONObject("frequency_range").getJSONObject("defaultValue").getString("value"))
        assertEquals("BOOLEAN", parameters.getJSONObject("module_native_enable").getString("valueType"))
        // The email goes to the update user, never to the parameters; a Double is left out.
        assertEquals(setOf("frequency_range", "on_boarding_launch_mode", "module_native_enable", "ads_enable"), parameters.keys().asSequence().toSet())
        assertEquals("dev@localhost", json.getJSONObject("version").getJSONObject("updateUser").getString("email"))

        RemoteConfigManager.printRemoteConfigTable()
        val rows = ShadowLog.getLogsForTag("REMOTE").last().msg.lines()
        val flagged = rows.indexOfFirst { it.startsWith("| ads_enable ") }
        assertEquals("\u26a0".repeat(5), rows[flagged - 1])
        assertEquals("| * usually set to boolean, check defaults", rows[flagged + 1])
        assertFalse(rows[rows.indexOfFirst { it.startsWith("| module_native_enable ") } + 1].startsWith("| *"))
    }
}
