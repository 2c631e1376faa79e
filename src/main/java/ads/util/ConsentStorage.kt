/*
 * Stores consent in private shared preferences as the string "true" or "false", or as an empty
 * string for unset.
 */
package ads.util

import android.content.Context
import android.content.SharedPreferences

class ConsentStorage(private val context: Context) {
    private val preferences = context.getSharedPreferences(CONSENT_SHARED_PREF, Context.MODE_PRIVATE)

    /**
     * Empty reads back as null; any other text except "true", ignoring case, reads as false.
     */
    fun getConsent() = preferences.getString("consent_boolean", "").let { if (it=="") null else {it.toBoolean()} }

    fun setConsent(consent: Boolean?) {
        preferences.edit().putString("consent_boolean", consent?.toString() ?: "").apply()
    }

    companion object {
        const val CONSENT_SHARED_PREF = "user_consent"
    }
}
