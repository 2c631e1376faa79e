package factory

import android.view.View

/**
 * The app's one holder of the ads' on-screen state: whether ads were set up in this run and whether
 * they may show.
 */
object AdFactory {
    fun getInstance() = this

    var isLoaded = false
        private set
    var isAvailable = false
        private set

    fun initialize() {
        isLoaded = true
    }

    /** [visibility] is a View visibility; ads are available while it is VISIBLE and [enabled]. */
    fun setAdVisibility(visibility: Int, enabled: Boolean) {
        isAvailable = enabled && visibility == View.VISIBLE
    }

    fun clear() {
        isLoaded = false
    }
}
