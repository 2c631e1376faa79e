package subscribe

import android.view.View
import androidx.activity.ComponentActivity

/**
 * A provider's paywall screen
 */
interface SubscribeUI {
    /**
     * Show the paywall of [placementId]: [onShown] gets its view once it is ready, and the call
     * returns when the user closes it.
     */
    suspend fun show(activity: ComponentActivity, placementId: String, tag: String, onShown: (View?) -> Unit)

    /**
     * Fetch what [show] needs ahead of time
     */
    suspend fun preload(placementId: String)
}
