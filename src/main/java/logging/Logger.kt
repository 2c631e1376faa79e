package logging

import android.util.Log

/** The ad library's log: a tag per call, "ADS" when none is given. */
object Logger {
    fun log(tag: String?, message: String) = Log.d(tag ?: "ADS", message)
    fun debug(tag: String?, message: String) = Log.d(tag ?: "ADS", message)
    fun info(tag: String?, message: String) = Log.i(tag ?: "ADS", message)
    fun warning(tag: String?, message: String) = Log.w(tag ?: "ADS", message)
    fun error(tag: String?, message: String) = Log.e(tag ?: "ADS", message)
    fun tactic(tag: String?, message: String) = Log.v(tag ?: "ADS", message)
}
