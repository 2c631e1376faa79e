/*
 * When the reminder alarm fires, shows a notification only if the application supplies a
 * notification config, permission is granted and reminders are enabled, using the config's title
 * and text strings.
 */
package com.helper.ads.library.core.notification

import ads.util.AdsConfigProvider
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notification.NotificationHelper
import app.notification.NotificationPrefs

/** Started by the reminder alarm that NotificationHelper.scheduleAlarm sets. */
class FirebaseNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An application that does not implement AdsConfigProvider gives null here, so no
        // notification is shown.
        val config = (context.applicationContext as? AdsConfigProvider)?.getNotificationConfig()
        // Comparing with true treats a null setting as off.
        if (config != null && NotificationHelper.hasNotificationPermission(context) &&
            NotificationPrefs(context).getNotificationEnabled() == true
        ) {
            // showNotification schedules the next alarm itself.
            NotificationHelper(context).showNotification(
                NotificationHelper.getNotificationFlagValue(),
                context.getString(config.titleRes),
                context.getString(config.textRes)
            )
        }
    }
}
