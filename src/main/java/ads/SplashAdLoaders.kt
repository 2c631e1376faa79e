/*
 * A splash handler keeps an optional callback and, on show, runs it and then passes the work to a
 * subclass, together with a new AdmostAdController built from the unit's remote config key.
 * InterstitialAdLoader and AppOpenAdLoader differ only in the controller method that shows the ad
 * and launches the target, with the unit's placement.
 */
package ads

import admost.AdmostAdController
import adunit.RemoteAdUnit
import androidx.activity.ComponentActivity
import splashad.SplashAdHandler

/** A splash ad from [unit]: the target opens after the ad, or at once when there is none. */
abstract class SplashAdLoader(protected val unit: RemoteAdUnit) : SplashAdHandler {
    private var callback: (() -> Unit)? = null

    override fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun show(activity: ComponentActivity, key: String, target: Class<*>) {
        // The callback runs before the controller is made or any ad is shown, and only if
        // setCallback was called.
        callback?.invoke()
        // A new controller is made on every show; none is kept between calls.
        show(AdmostAdController(unit.key), activity, key, target)
    }

    protected abstract fun show(controller: AdController, activity: ComponentActivity, key: String, target: Class<*>)
}

class InterstitialAdLoader(unit: RemoteAdUnit) : SplashAdLoader(unit) {
    override fun show(controller: AdController, activity: ComponentActivity, key: String, target: Class<*>) =
        controller.showInterstitialAndLaunch(activity, activity, key, unit.placement, target)
}

class AppOpenAdLoader(unit: RemoteAdUnit) : SplashAdLoader(unit) {
    override fun show(controller: AdController, activity: ComponentActivity, key: String, target: Class<*>) =
        controller.showAppOpenAndLaunch(activity, activity, key, unit.placement, target)
}
