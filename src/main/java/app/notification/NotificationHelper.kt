/*
 * Posts one promotional notification and sets a wake-up alarm after every post, gated by the
 * runtime notification permission and a stored on/off preference. Companion functions return
 * deferred actions: calling one with a result callback shows the promo notification and reports
 * whether notifications are allowed. The system POST_NOTIFICATIONS prompt is launched only on
 * Android 13+ and only when the remote value "notif_perm_page" names an accepted page.
 * showPromoNotification takes text and icon from the application's AdsConfigProvider, stores the
 * icon in NotificationScheduler and hands off to showNotification, which creates the channel,
 * posts, then calls scheduleAlarm.
 */
package app.notification

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationCompat

import com.helper.ads.library.core.notification.FirebaseNotificationReceiver

import ads.util.AdsConfigProvider
import ads.util.RemoteConfigManager

import java.util.concurrent.TimeUnit

import androidx.core.content.ContextCompat

class NotificationHelper(private val context: Context) : ContextWrapper(context) {
    /**
     * The builder in showNotification must use the same id as createChannel, or on Android O+ the
     * notification has no channel to post to.
     */
    private val channelId = "my_channel"
    /**
     * Renames the generated getter so it does not clash on the JVM with the explicit
     * getNotificationManager() below, which has the same signature.
     */
    @get:JvmName("lazyNotificationManager")
    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    /**
     * Nothing in this class changes it, so every getPendingIntent call matches the same broadcast
     * PendingIntent, and each scheduleAlarm replaces the alarm set before it.
     */
    private var requestCode = 0

    companion object {
        /**
         * Used as the notification id, so repeated promo posts replace one another, and it turns
         * on auto-cancel and alert-once for that id.
         */
        private val notificationFlag = 1

        /**
         * registerForActivityResult must run before the activity reaches STARTED, so call this
         * during creation and invoke the returned function later.
         */
        fun requestPermissionIfNeeded(
            activity: ComponentActivity,
            vararg acceptedPaths: String
        ): ((Boolean) -> Unit) -> Unit {
            // Before Android 13 there is no runtime permission, so the action always reports true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return { onResult ->
                    showPromoNotification(activity)
                    onResult(true)
                }
            }

            // Example: requestPermissionFromMain accepts only "mainactivity"; if the config
            // returns "Tutorial", no prompt is shown and the current permission state is reported.
            if (RemoteConfigManager.getString("notif_perm_page") !in acceptedPaths) {
                return { onResult ->
                    showPromoNotification(activity)
                    onResult(NotificationHelper.hasNotificationPermission(activity))
                }
            }

            var callback: ((Boolean) -> Unit)? = null

            val launcher = activity.registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { granted ->
                onPermissionResult(activity, callback, granted)
            }

            // If the permission is already granted, no dialog is launched and the callback
            // receives true right away.
            return { result ->
                if (hasNotificationPermission(activity)) {
                    showPromoNotification(activity)
                    result(true)
                } else {
                    callback = result
                    launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }

        fun requestPermissionFromMain(
            activity: ComponentActivity
        ): ((Boolean) -> Unit) -> Unit {
            return requestPermissionIfNeeded(
                activity = activity,
                "mainactivity" // Page names allowed
            )
        }

        fun requestPermissionFromTutorial(
            activity: ComponentActivity
        ): ((Boolean) -> Unit) -> Unit {
            return requestPermissionIfNeeded(
                activity = activity,
                "Tutorial", "Splash" // Page names allowed

            )
        }


        private fun onPermissionResult(
            activity: ComponentActivity,
            callback: ((Boolean) -> Unit)?,
            granted: Boolean
        ) {
            // A denial also turns the stored preference off, so later showPromoNotification calls
            // return at the preference check.
            if (!granted) {
                NotificationScheduler.setNotificationEnabled(activity, false)
            }
            // After a denial this returns early at the permission check, so it only posts when the
            // permission was granted.
            showPromoNotification(activity)
            callback?.invoke(granted)
        }

        fun showPromoNotification(
            activity: Activity
        ) {
            if (!hasNotificationPermission(activity)) return
            // The preference defaults to true when it was never written, so only an explicit
            // opt-out blocks the post.
            if (NotificationPrefs(activity).getNotificationEnabled() != true) return

            (activity.application as? AdsConfigProvider)?.getNotificationConfig()?.let { notificationConfig ->
                NotificationScheduler.setNotificationIcon(notificationConfig.iconRes)

                NotificationHelper(activity).showNotification(
                    getNotificationFlagValue(),
                    activity.getString(notificationConfig.titleRes),
                    activity.getString(notificationConfig.textRes)
                )
            }
        }


        fun hasNotificationPermission(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            } else true
        }

        fun getNotificationFlagValue() = notificationFlag
    }

    fun getPendingIntent(): PendingIntent {
        val action = context.packageName + ".firebase_notification"
        val intent = Intent(context, FirebaseNotificationReceiver::class.java).apply {
            this.action = action
            putExtra("from_notif_type", 0)
        }
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "My Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "My Channel Description"
            }
            getNotificationManager().createNotificationChannel(channel)
        }
    }

    fun getNotificationManager(): NotificationManager = notificationManager

    fun scheduleAlarm() {
        // Example: an interval of 24 gives 86,400,000 ms added to the current wall-clock time.
        val nextNotifyTime = TimeUnit.HOURS.toMillis(
            RemoteConfigManager.getLong("notification_time_interval")
        ) + System.currentTimeMillis()
        val intent = getPendingIntent()
        // RTC_WAKEUP wakes the device at that wall-clock time; set() is inexact on API 19+, so
        // delivery may drift.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        alarmManager?.set(AlarmManager.RTC_WAKEUP, nextNotifyTime, intent)
    }

    fun showNotification(id: Int, title: String, msg: String) {
        // Without the permission, the user sees a snackbar that links to settings, and no alarm is
        // set.
        if (!hasNotificationPermission(context)) {
            NotificationSnackbar.showPermissionSnackbar(context)
            return
        }

        createChannel()
        val launcherIntent = context.packageManager
            .getLaunchIntentForPackage(context.packageName)?.apply {
                // CLEAR_TASK with NEW_TASK starts the launcher activity in a fresh task when the
                // notification is tapped.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
        val launcherPendingIntent = PendingIntent.getActivity(
            context,
            0,
            launcherIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Icon order: the value stored in NotificationScheduler unless it is 0, then the config
        // icon, then the system info drawable.
        val smallIcon = NotificationScheduler.getNotificationIcon().takeIf { it != 0 }
            ?: (context.applicationContext as? AdsConfigProvider)
                ?.getNotificationConfig()?.iconRes
                ?: android.R.drawable.ic_dialog_info

        val notification = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(msg)
            .setSmallIcon(smallIcon)
            .setContentIntent(launcherPendingIntent)
            .setOngoing(false)
            .setAutoCancel(id == notificationFlag)
            .setOnlyAlertOnce(id == notificationFlag)
            .build()
        getNotificationManager().notify(id, notification)
        // Every successful post sets the next alarm, so the cycle continues as long as posts
        // succeed.
        scheduleAlarm()
    }
}
