package ads.util

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import ads.text.ColorTextHelper

/*
 * Contains several general-purpose utility functions.
 */

/**
 * Checks whether the activity is alive
 */
fun Activity?.isActivityAlive(): Boolean {
    return this != null && !isDestroyed
}

/**
 * Parses a color string with exception handling. See also [ColorTextHelper]
 */
fun parseColorOrDefault(color: String?, default: Int): Int {
    // A null color, or any exception thrown while normalizing or parsing, returns the given
    // default.
    return color?.let {
        try {
            Color.parseColor(ColorTextHelper.normalizeColor(it))
        } catch (ex: Exception) {
            default
        }
    } ?: default
}

/**
 * Parses a color string with exception handling. See also [ColorTextHelper]
 *
 * Returns null if color was not parsable
 */
fun parseColorOrNull(color: String?): Int? {
    return color?.let {
        try {
            // Any exception thrown while normalizing or parsing gives null rather than
            // propagating.
            Color.parseColor(ColorTextHelper.normalizeColor(it))
        } catch (ex: Exception) {
            null
        }
    }
}

/**
 * Returns true if the app is debuggable
 */
fun Context.isAppDebuggable() : Boolean {
    return applicationInfo.hasDebugFlag()
}

fun ApplicationInfo.hasDebugFlag() : Boolean {
    // Named infix calls bind tighter than !=, so this reads as (flags and FLAG_DEBUGGABLE) != 0.
    return flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}

/** The functions above as the ad library calls them; colours are read from remote config by key. */
object AppUtils {
    fun isActivityAlive(activity: Activity?): Boolean = activity.isActivityAlive()

    fun isActivityValid(activity: Activity?): Boolean = activity.isActivityAlive() && activity?.isFinishing == false

    fun parseColorOrNull(colorKey: String): Int? = ads.util.parseColorOrNull(RemoteConfigManager.getString(colorKey))

    fun parseColorOrDefault(key: String, default: Int): Int =
        ads.util.parseColorOrDefault(RemoteConfigManager.getString(key), default)

    fun isAppDebuggable(context: Context): Boolean = context.isAppDebuggable()
}
