package adstate

import aderrors.AdNetworkError

/** The state of one ad's load; [getInfo] names the network that served it. */
sealed class AdLoadState {
    open fun getInfo(): String? = null

    object Loading : AdLoadState()

    class Loaded(private val ad: Any, private val info: String?) : AdLoadState() {
        fun getAd(): Any = ad
        override fun getInfo(): String? = info
    }

    class Failed(val error: AdNetworkError) : AdLoadState()
}
