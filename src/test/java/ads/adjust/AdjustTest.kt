package ads.adjust

import android.os.Looper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.IActivityHandler
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Impression revenue reaches Adjust's events by AdjustSdk.onImpression's thresholds and the cumulative ones. */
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
        val deadline = System.currentTimeMillis() + 10_000
        while (Firebase.remoteConfig.getKeysByPrefix("adjust_event_cpm_").isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // Revenue is per thousand impressions: 4 is below both thresholds, 12 passes the first, 150 both.
        AdjustSdk.onImpression(4.0, "first", "second")
        AdjustSdk.onImpression(12.0, "first", "second")
        AdjustSdk.onImpression(150.0, "first", "second")
        AdjustSdk.onImpression(150.0, null, null)
        assertEquals(listOf("first", "first", "second", "cumulative"), events.map { it.first })
        assertEquals(listOf(0.012, 0.15, 0.15), events.take(3).map { it.second })
    }
}
