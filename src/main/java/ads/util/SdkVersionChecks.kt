/*
 * Runs blocks only below, or only on or after, Android 13 (API 33) by checking the device's SDK
 * level.
 */
package ads.util

import android.os.Build

public fun isAndroid13OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
public inline fun runBelowAndroid13(block: () -> Unit) {
    if (!isAndroid13OrLater()) {
        block()
    }
}

public inline fun runOnAndroid13OrLater(block: () -> Unit) {
    if (isAndroid13OrLater()) {
        block()
    }
}
