package app.notification

import android.content.Context

object NotificationScheduler {
    private var notificationInterval = 0

    fun setNotificationInterval(interval: Int) {
        notificationInterval = interval
    }

    fun getNotificationInterval(): Int = notificationInterval

    /**
     * Stores the interval first; showNotification reads it, while scheduleAlarm takes its delay
     * from remote config.
     */
    fun updateInterval(context: Context, interval: Int) {
        notificationInterval = interval
        NotificationHelper(context).scheduleAlarm()
    }

    fun setNotificationEnabled(context: Context, isEnabled: Boolean) {
        NotificationPrefs(context).setNotificationEnabled(isEnabled)
    }
}
