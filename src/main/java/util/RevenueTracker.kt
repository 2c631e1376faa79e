package util

import androidx.core.os.bundleOf
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics

/** Reports each ad impression's revenue to Firebase Analytics. */
class RevenueTracker private constructor() {

    /** [revenue] is in USD per thousand impressions, as the ad network reports it. */
    fun trackRevenue(revenue: Double) {
        Firebase.analytics.logEvent(
            FirebaseAnalytics.Event.AD_IMPRESSION,
            bundleOf(FirebaseAnalytics.Param.VALUE to revenue / 1000, FirebaseAnalytics.Param.CURRENCY to "USD"),
        )
    }

    companion object {
        val instance by lazy { RevenueTracker() }
    }
}
