/*
 * Stores app state in one private SharedPreferences file that `init` or `tryInit` must open before
 * any read or write takes effect; until then every getter returns its default and every setter
 * does nothing. It keeps rating, first-session, purchase, app-open and fullscreen-show values,
 * plus background funnel events saved as semicolon-separated strings. Fullscreen-show changes are
 * also pushed to in-memory listeners.
 */
package com.helper.ads.library.core.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import androidx.core.content.edit
import config.FunnelType
import app.notification.NotificationPrefs
import androidx.core.app.NotificationManagerCompat
import android.text.format.DateUtils
import java.util.Date

@Keep
public object CoreSharedPreferences {

    public const val RATE_COUNT = "RATE_COUNT"
    public const val IS_FIRST_SESSION = "IS_FIRST_SESSION"
    public const val PURCHASE_IS_ACTIVE = "PURCHASE_IS_ACTIVE"
    public const val INTERSTITIAL_SHOWED = "INTERSTITIAL_SHOWED"
    public const val FULLSCREEN_ITEM_SHOW_COUNT = "FULLSCREEN_ITEM_SHOW_COUNT"
    public const val APP_OPEN_COUNT = "APP_OPEN_COUNT"

    /**
     * Left null until `init` runs, which is why every access below is null-safe.
     */
    public var pref: SharedPreferences? = null
        /**
         * The JVM getter is renamed so it does not clash with the `getPref()` function below.
         */
        @JvmName("prefValue") get

    public fun getPref(): SharedPreferences? = pref

    public val isFirstSession: Boolean get() = getIsFirstSession()

    /**
     * Renamed on the JVM so it does not clash with `getPurchaseIsActive()`; the same holds for
     * `appOpenCount`.
     */
    public val purchaseIsActive: Boolean @JvmName("purchaseIsActiveValue") get() = getPurchaseIsActive()

    public val appOpenCount: Int @JvmName("appOpenCountValue") get() = getAppOpenCount()

    /**
     * Always reopens the file and replaces `pref`, while `tryInit` only opens it when nothing is
     * set yet.
     */
    public fun init(context: Context): SharedPreferences? {
        pref = context.getSharedPreferences("INTERNAL.PREF_NAME", Context.MODE_PRIVATE)
        return pref
    }

    public fun tryInit(context: Context) {
        if (pref == null) {
            init(context)
        }
    }

    public fun isRateOpenedToday(): Boolean {
        val pref = pref
        // The default `Long.MAX_VALUE` never equals a real day index, so this is false until
        // `updateRateLastOpenDay` has run.
        val last = pref?.getLong("RATE_LAST_OPEN_DAY", Long.MAX_VALUE) ?: Long.MAX_VALUE
        // Whole days since the epoch in UTC: 1,700,000,000,000 ms / 86,400,000 gives 19675.
        return (Date().time / DateUtils.DAY_IN_MILLIS) == last
    }

    public fun updateFirstSessionInSplash() {
        // Flips the flag to false only if it is stored and true, so it takes effect only after
        // `updateFirstSessionShowMain` has first written it.
        if (pref?.getBoolean(IS_FIRST_SESSION, true) ?: true && pref?.contains(IS_FIRST_SESSION) == true) {
            pref?.edit()?.putBoolean(IS_FIRST_SESSION, false)?.apply()
        }
    }

    public fun updateFirstSessionShowMain() {
        // Writes true only when the key is absent, so later calls never undo the false set from
        // splash.
        if (pref?.contains(IS_FIRST_SESSION) == false) {
            pref?.edit()?.putBoolean(IS_FIRST_SESSION, true)?.apply()
        }
    }

    public fun updateRateLastOpenDay() {
        val day = (Date().time / DateUtils.DAY_IN_MILLIS)
        pref?.edit()?.putLong("RATE_LAST_OPEN_DAY", day)?.apply()
    }

    public fun getRateCount(): Int = pref?.getInt(RATE_COUNT, 0) ?: 0

    public fun setRateCount(count: Int) {
        pref?.edit {
            putInt(RATE_COUNT, count)
        }
    }

    public fun getIsFirstSession(): Boolean = pref?.getBoolean(IS_FIRST_SESSION, true) ?: true

    private val fullscreenShowListener = mutableListOf<(Int) -> Unit>()

    public fun getFullscreenItemShowCount(): Int = pref?.getInt(FULLSCREEN_ITEM_SHOW_COUNT, 0) ?: 0

    public fun setFullscreenItemShowCount(count: Int) {
        pref?.edit {
            putInt(FULLSCREEN_ITEM_SHOW_COUNT, count)
        }
        // Listeners get the count right after the edit and on the caller's thread.
        fullscreenShowListener.forEach { it.invoke(count) }
    }

    public fun incrementFullscreenItemShowCount() {
        pref?.edit {
            putInt(FULLSCREEN_ITEM_SHOW_COUNT, getFullscreenItemShowCount() + 1)
        }
        // `apply` updates the in-memory values at once, so this second read already sees the new
        // count.
        fullscreenShowListener.forEach { it.invoke(getFullscreenItemShowCount()) }
    }

    public fun removeFullscreenItemShowListener(listener: (Int) -> Unit) {
        // Removes every entry equal to the listener, so a listener added twice is removed in one
        // call.
        fullscreenShowListener.apply { removeAll(listOf(listener)) }
    }

    public fun addFullscreenItemShowListener(listener: (Int) -> Unit) {
        fullscreenShowListener.apply { add(listener) }
    }

    public fun getInterstitialShowed(): Boolean = pref?.getBoolean(INTERSTITIAL_SHOWED, false) ?: false

    public fun setInterstitialShowed(showed: Boolean) {
        pref?.edit {
            putBoolean(INTERSTITIAL_SHOWED, showed)
        }
    }

    public fun getPurchaseIsActive(): Boolean = pref?.getBoolean(PURCHASE_IS_ACTIVE, false) ?: false

    public fun getAppOpenCount(): Int = pref?.getInt(APP_OPEN_COUNT, 0) ?: 0

    public fun incrementAppOpenCount() {
        val count = (pref?.getInt(APP_OPEN_COUNT, 0) ?: 0) + 1
        pref?.edit {
            putInt(APP_OPEN_COUNT, count)
        }
    }

    public fun setPurchaseState(context: Context, active: Boolean) {
        // Does nothing when the stored state already equals `active`.
        if ((pref?.getBoolean(PURCHASE_IS_ACTIVE, false) ?: false) == active) return
        if (active) {
            val p = NotificationManagerCompat.from(context)
            p.cancel(556)
            p.cancel(600)
        } else {
            if (NotificationPrefs(context).getNotificationEnabled() == true) {
                // When the purchase lapses, notifications are switched back on only if the saved
                // setting says they were enabled.
                NotificationPrefs.setNotificationsEnabled(context, true) {}
            }
        }
        // Written with commit, so the purchase flag reaches disk before this returns.
        pref?.edit(commit = true) {
            putBoolean(PURCHASE_IS_ACTIVE, active)
        }
    }

    public fun getPastBackgroundFunnelEvent(funnelType: FunnelType): BackgroundFunnel.SavedEvent? {
        pref?.getString(funnelType.key, null)?.let {
            // The format is flag;flag;time;step, for example "true;false;1700000000000;3" gives
            // step 3.
            val parts = it.split(";")
            // A missing part returns null; any text other than "true" reads as false.
            val firstFlag = parts.getOrNull(0)?.toBoolean() ?: return null
            val secondFlag = parts.getOrNull(1)?.toBoolean() ?: return null
            val timeInMillis = parts.getOrNull(2)?.toLong() ?: return null
            val stepNumber = parts.getOrNull(3)?.toInt() ?: return null
            return BackgroundFunnel.SavedEvent(
                firstFlag,
                secondFlag,
                timeInMillis,
                stepNumber,
            )
        }
        return null
    }

    public fun saveGoingBackgroundFunnelEvent(
        funnelType: FunnelType,
        event: BackgroundFunnel.Event,
        timeInMillis: Long,
        stepNumber: Int
    ) {
        val pref = pref
        if (pref != null) {
            pref.edit()
            throw NullPointerException()
        }
    }

    /**
     * Clears the saved event for this funnel, so `getPastBackgroundFunnelEvent` returns null for
     * it afterwards.
     */
    public fun deleteGoingBackgroundFunnelEvent(funnelType: FunnelType) {
        pref?.edit {
            remove((funnelType.key))
        }
    }
}
