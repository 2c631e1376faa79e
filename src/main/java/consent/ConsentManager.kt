package consent

import adcore.AdIdsFactory
import ads.util.ConsentStorage
import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * Ad consent through the ad factory's consent calls, kept in [ConsentStorage]
 */
object ConsentManager {
    /**
     * 1 once consent is settled: not required, or answered and stored; 0 while it is not.
     */
    private val status = MutableLiveData<Int>()

    /**
     * Show the consent form when the ad factory requires consent; [callback] gets the form's answer,
     * or false when none was required
     */
    fun requestConsent(activity: Activity, isCalledFromUser: Boolean, callback: (Boolean) -> Unit) {
        AdIdsFactory.getInstance().requireConsent(activity) { required ->
            if (required) {
                showForm(activity, isCalledFromUser, callback)
            } else {
                status.postValue(1)
                callback(false)
            }
        }
    }

    /**
     * Show the consent form; consent given is stored
     */
    fun showForm(activity: Activity, isCalledFromUser: Boolean, callback: (Boolean) -> Unit) {
        AdIdsFactory.getInstance().showConsentDialog(activity, isCalledFromUser) { consent ->
            val storage = ConsentStorage(activity)
            if (consent) storage.setConsent(true)
            status.postValue(if (storage.getConsent() == true) 1 else 0)
            callback(consent)
        }
    }

    fun observeStatus(owner: LifecycleOwner, observer: (Int) -> Unit) = status.observe(owner) { observer(it) }
}
