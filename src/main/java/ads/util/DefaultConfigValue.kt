package ads.util

import gh.q_2

class DefaultConfigValue(val defaults: HashMap<String, Any>?, val key: String) : q_2 {
    /**
     * Always 1, never the 0 that getValue2 replaces with a default.
     */
    override fun a(): Int {
        return 1
    }

    override fun b(): String {
        // Returns "" for a missing key or null defaults. A non-String value throws
        // ClassCastException.
        return defaults?.get(key) as String? ?: ""
    }

    override fun c(): Long {
        // Int values are widened to Long. Missing keys and any other type give 0.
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

    override fun d(): Boolean {
        return defaults?.get(key) as Boolean? ?: false
    }
}
