// Stand-in for Google's consent form (the User Messaging Platform is not served): consent counts as
// required, as in a region that asks for it, and no form can be shown, so the form completes
// unanswered (false).
package consent

import android.app.Activity

object GoogleConsentHelper {
    fun checkConsentRequired(activity: Activity, require: (Boolean) -> Unit) = require(true)

    fun showConsentForm(activity: Activity, isCalledFromUser: Boolean, onCompleted: (Boolean) -> Unit) =
        onCompleted(false)
}
