/*
 * Fires the reminder receiver directly, then reads Robolectric's shadows of the notification and
 * alarm managers. It checks that a reminder shows and schedules the next one when notifications
 * are permitted and switched on, and that nothing shows or is scheduled otherwise.
 */
package app.notification

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import com.helper.ads.library.core.notification.FirebaseNotificationReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    /**
     * These custom getters re-read the system services and shadows on every access, so shown and
     * alarms always reflect the state after the latest fire().
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarmManager get() = app.getSystemService(AlarmManager::class.java)
    private val alarms get() = shadowOf(alarmManager)
    private val shown get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun fire() {
        // Every pending alarm is cancelled first, so any alarm peekNextScheduledAlarm finds
        // afterwards must have been set by the receiver itself.
        alarms.scheduledAlarms.forEach { alarmManager.cancel(it.operation) }
        FirebaseNotificationReceiver().onReceive(app, Intent(app.packageName + ".firebase_notification"))
        // Idling the main looper runs whatever the receiver posted there before the assertions
        // read the shadows.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun alarmShowsTheReminderAndSchedulesTheNext() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        fire()
        assertEquals(1, shown.size)
        assertEquals(app.getString(R.string.notification_title), shadowOf(shown[0]).contentTitle)
        assertNotNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun nothingShowsWithoutPermissionOrWhenSwitchedOff() {
        // No permission has been granted yet in this test, so nothing may show. The second fire
        // has the permission but the switch turned off, and must neither show a reminder nor
        // schedule another alarm.
        fire()
        assertTrue(shown.isEmpty())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        NotificationPrefs.setNotificationsEnabled(app, false)
        fire()
        assertTrue(shown.isEmpty())
        assertNull(alarms.peekNextScheduledAlarm())
    }
}
