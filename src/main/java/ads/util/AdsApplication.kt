package ads.util

import android.app.Activity
import android.widget.LinearLayout
import util.NotificationConfig

/** The application that loads the large native ad. */
interface AdsApplication {
    fun loadAd(activity: Activity, container: LinearLayout?)
}

/** The application that gives the reminder's look. */
interface AdsConfigProvider {
    fun getNotificationConfig(): NotificationConfig
}

/** The application that is told each ad impression's revenue (USD per thousand impressions). */
interface CpmListener {
    fun onAdRevenue(revenue: Double)
}
