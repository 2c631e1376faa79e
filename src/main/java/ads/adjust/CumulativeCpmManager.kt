package ads.adjust

import android.content.Context
import androidx.core.content.edit
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

/**
 * Adds up impression revenue (USD) across launches. Each remote key "adjust_event_cpm_<n>" names an
 * Adjust event that is reported once, with the total, when the total reaches n thousandths of a USD.
 */
class CumulativeCpmManager(context: Context) {
    private val preferences = context.getSharedPreferences("com.helper.ads.cumulative_cpm", Context.MODE_PRIVATE)

    fun getTotalRevenue(): Float = preferences.getFloat(KEY_TOTAL, 0f)

    fun recordImpression(revenueUsd: Double, onEvent: (event: String, totalRevenue: Float) -> Unit) {
        val total = getTotalRevenue() + revenueUsd.toFloat()
        val sent = preferences.getStringSet(KEY_SENT, emptySet()).orEmpty()
        preferences.edit { putFloat(KEY_TOTAL, total) }
        Firebase.remoteConfig.getKeysByPrefix(PREFIX).forEach { key ->
            val threshold = key.removePrefix(PREFIX).toLongOrNull() ?: return@forEach
            val event = Firebase.remoteConfig.getString(key)
            if (event.isNotBlank() && event !in sent && total * 1000 >= threshold) {
                onEvent(event, total)
                preferences.edit { putStringSet(KEY_SENT, preferences.getStringSet(KEY_SENT, emptySet()).orEmpty() + event) }
            }
        }
    }

    private companion object {
        const val PREFIX = "adjust_event_cpm_"
        const val KEY_TOTAL = "total_revenue"
        const val KEY_SENT = "sent_events"
    }
}
