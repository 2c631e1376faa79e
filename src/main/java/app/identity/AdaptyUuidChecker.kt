/*
 * Makes sure the Adapty profile is identified with a locally kept user ID until one identify call
 * succeeds. check() does nothing once the flag key is in shared preferences; otherwise it asks the
 * subscription manager for subscription info. If that info has no customer user ID, the ID stored
 * under "UUID" is reused, or a new one from UuidGenerator is generated and saved first. That ID is
 * passed to Adapty.identify, and only an error-free callback stores the flag that stops later
 * checks.
 */
package app.identity

import android.content.Context
import android.util.Log
import billing.CheckResult
import billing.SubscriptionInfo
import com.adapty.Adapty
import com.adapty.errors.AdaptyError
import com.helper.ads.library.core.utils.CoreSharedPreferences
import java.lang.ref.WeakReference
import paywall.PaywallManager as SubscribeManager

class AdaptyUuidChecker(private val context: Context) {
    private val contextRef = WeakReference(context)

    fun check() {
        // Returns without any work if the context has already been collected.
        val context = contextRef.get() ?: return

        // Try to init preferences
        CoreSharedPreferences.tryInit(context)

        val pref = CoreSharedPreferences.getPref()

        // If preferences could not be initialised, no check runs at all.
        if (pref != null && !pref.contains(userIdSetKey)) {
            SubscribeManager.getInstance().checkSubscription(context) { result ->
                onCheckResult(result)
            }
        }
    }

    private fun onCheckResult(result: CheckResult<SubscriptionInfo>) {
        Log.d(TAG, "subscribemanager check result $result ")
        when (result) {
            is CheckResult.Failure -> result.error
            is CheckResult.Success -> {
                // True when the customer user ID is null or blank, so identify is only called for
                // a profile without one.
                val isIdSet = result.data.customerUserId.isNullOrBlank()
                if (isIdSet) {
                    val pref = CoreSharedPreferences.getPref()
                    var userId = pref?.getString("UUID", null)
                    if (userId.isNullOrEmpty()) {
                        userId = UuidGenerator.generateUserId()
                        CoreSharedPreferences.getPref()?.edit()?.putString("UUID", userId)?.apply()
                    }

                    val userIdFinal = userId

                    Adapty.identify(userIdFinal) { error: AdaptyError? ->
                        onIdentifyResult(userIdFinal, error)
                    }
                }
            }
        }
    }

    private fun onIdentifyResult(uuid: String, error: AdaptyError?) {
        val message = error?.message
        if (message != null) Log.d(TAG, message)
        else Log.d(TAG, "Device ID $uuid")

        if (error == null) {
            val pref = CoreSharedPreferences.getPref()
            if (pref != null) {
                val editor = pref.edit()
                editor.putBoolean(userIdSetKey, true)
                editor.apply()
            }
        }
    }

    companion object {
        private const val TAG = "AdaptyUUIDChecker"
        private const val userIdSetKey = "KEY_ADAPTY_USER_ID_SETTED"
    }
}
