package ads.util

import android.content.Context

/** Whether the device is online, for callers without a context; the app hands its context over at start. */
object NetworkState {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun isConnected(): Boolean = context?.let { NetworkChecker.isOnline(it) } ?: false
}
