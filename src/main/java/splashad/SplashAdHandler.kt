package splashad

import androidx.activity.ComponentActivity

/** The splash's ad: shows it behind an enable key, then opens the target. */
interface SplashAdHandler {
    /** [callback] runs when the ad step starts, for the splash to complete its progress. */
    fun setCallback(callback: () -> Unit)

    fun show(activity: ComponentActivity, key: String, target: Class<*>)
}
