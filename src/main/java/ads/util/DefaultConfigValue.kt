/*
 * Serves a Firebase Remote Config value read from a local defaults map under one key, so lookups
 * get a typed value with no remote data; a missing key or null map gives an empty string, 0 or
 * false.
 */
package ads.util

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

class DefaultConfigValue(val defaults: HashMap<String, Any>?, val key: String) : FirebaseRemoteConfigValue {
    /**
     * Always the default source, never the static source that getValue replaces with a default.
     */
    override fun getSource(): Int {
        return FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT
    }

    override fun asString(): String {
        // A missing key or null map yields an empty string; any other stored value must be a
        // String for the cast.
        return defaults?.get(key) as String? ?: ""
    }

    override fun asLong(): Long {
        // Int and Long defaults both become a Long, e.g. 5 gives 5L; any other type gives 0.
        when (val defValue = defaults?.get(key)) {
            is Int -> {
                return defValue.toLong()
            }

            is Long -> {
                return defValue
            }

            else -> {
                return 0L
            }
        }
    }

    override fun asBoolean(): Boolean {
        return defaults?.get(key) as Boolean? ?: false
    }

    /**
     * Goes through asLong, so a Double default of 2.5 reads as 0.0.
     */
    override fun asDouble(): Double = asLong().toDouble()

    override fun asByteArray(): ByteArray = asString().toByteArray()
}
