package ads.util

import android.app.Application
import android.os.Looper
import app.config.RemoteDefaults
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
        val deadline = System.currentTimeMillis() + 10_000
        while (source() != FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT, source())
        assertTrue(RemoteConfigManager.getBoolean("subscribe_enable"))
        assertEquals(3L, RemoteConfigManager.getLong("frequency_range"))
        assertEquals("always", RemoteConfigManager.getString("on_boarding_launch_mode"))
    }
}
