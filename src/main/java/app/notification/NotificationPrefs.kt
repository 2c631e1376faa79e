/*
 * Stores one notifications on/off flag in private SharedPreferences and treats a flag that was
 * never written as on. Companion functions pair the flag change with its visible effect: enabling
 * posts the promo notification through NotificationHelper, which also sets the next alarm, and
 * disabling cancels every notification this app has posted.
 */
package app.notification

import android.content.Context
import android.content.SharedPreferences

import ads.util.AdsConfigProvider

import androidx.core.app.NotificationManagerCompat

class NotificationPrefs(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences("notification_pref", Context.MODE_PRIVATE)
    /**
     * One editor is created per instance and reused; each put is followed by apply, which writes
     * asynchronously.
     */
    private val editor: SharedPreferences.Editor = preferences.edit()

    fun setNotificationEnabled(isEnabled: Boolean?) {
        // A null argument throws NullPointerException at the !!.
        editor.putBoolean("notification_value", isEnabled!!).apply()
    }

    fun getNotificationEnabled(): Boolean? {
        // Never returns null despite the nullable type; an absent key yields true.
        return preferences.getBoolean("notification_value", true)
    }

    companion object {
        fun enableNotifications(context: Context) {
            NotificationPrefs(context).setNotificationEnabled(true)
            (context.applicationContext as? AdsConfigProvider)?.getNotificationConfig()?.let { notificationConfig ->
                NotificationScheduler.setNotificationIcon(notificationConfig.iconRes)
                // If the permission is missing, this shows the settings snackbar instead of
                // posting.
                NotificationHelper(context).showNotification(
                    NotificationHelper.getNotificationFlagValue(),
                    context.getString(notificationConfig.titleRes),
                    context.getString(notificationConfig.textRes)
                )
            }
        }

        fun disableNotifications(context: Context) {
            NotificationPrefs(context).setNotificationEnabled(false)
            NotificationManagerCompat.from(context).cancelAll()
        }

        fun setNotificationsEnabled(
            context: Context,
            enabled: Boolean,
            onEnabled: (() -> Unit)? = null
        ) {
            if (enabled) {
                enableNotifications(context)
            } else {
                disableNotifications(context)
            }
            // onEnabled runs only after enableNotifications has returned, never on disable.
            if (enabled) {
                onEnabled?.invoke()
            }
        }
    }
}
