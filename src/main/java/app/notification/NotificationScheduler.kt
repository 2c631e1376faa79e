package app.notification

import android.content.Context

object NotificationScheduler {
    private var notificationIcon = 0

    fun setNotificationIcon(iconRes: Int) {
        notificationIcon = iconRes
    }

    fun getNotificationIcon(): Int = notificationIcon

    /**
     * Stores the icon first; showNotification reads it, while scheduleAlarm takes its delay
     * from remote config.
     */
    fun updateIcon(context: Context, iconRes: Int) {
        notificationIcon = iconRes
        NotificationHelper(context).scheduleAlarm()
    }

    fun setNotificationEnabled(context: Context, isEnabled: Boolean) {
        NotificationPrefs(context).setNotificationEnabled(isEnabled)
    }
}
