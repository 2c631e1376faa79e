/*
 * On Android 13 and later, shows a transparent snackbar at the bottom of the current activity that
 * holds a custom permission layout; its settings image opens this app's notification settings. The
 * Activity is found by unwrapping ContextWrapper layers from the given Context, so
 * NotificationHelper, itself a ContextWrapper around an activity, can trigger it.
 */
package app.notification

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.google.android.material.snackbar.Snackbar

import ads.R

object NotificationSnackbar {
    /**
     * Example: NotificationHelper(activity) has the activity as baseContext, so the second
     * recursion returns it; an application context ends at a non-wrapper base and yields null.
     */
    fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    fun showPermissionSnackbar(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

        val view = LayoutInflater.from(context)
            .inflate(R.layout.notification_snackbar_permission, null, false)

        // With no Activity behind the context, such as an application context, nothing is shown.
        val activity = findActivity(context) ?: return
        // Anchored to the content root with empty text, because the inflated layout provides all
        // visible content.
        val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG).apply {
            val params = this.view.layoutParams as FrameLayout.LayoutParams
            params.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                // Converts 56dp to pixels; at density 2.0 that is 112 px above the bottom edge.
                bottomMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    56f,
                    activity.resources.displayMetrics
                ).toInt()
            }
            this.view.layoutParams = params
            // Transparent background so only the added custom layout is visible.
            this.view.background = ColorDrawable(Color.TRANSPARENT)
            (this.view as ViewGroup).addView(view)
        }

        view.findViewById<ImageView>(R.id.settings).setOnClickListener {
            openAppNotificationSettings(context, it)
        }
        snackbar.show()
    }

    private fun openAppNotificationSettings(context: Context, view: View) {
        // These strings are the Settings.ACTION_APP_NOTIFICATION_SETTINGS action and its package
        // extra; NEW_TASK is needed when the context is not an Activity.
        context.startActivity(Intent("android.settings.APP_NOTIFICATION_SETTINGS")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("android.provider.extra.APP_PACKAGE", context.packageName))
    }
}
