/*
 * Holds one process-wide map of named counters; a given key is set to 0 even if absent, and no key
 * zeroes every existing entry.
 */
package ads.util

abstract class CounterRegistry {
    companion object {
        private val counters = mutableMapOf<String, Int>()

        fun getCounters(): Map<String, Int> {
            return counters
        }

        @Suppress("NAME_SHADOWING")
        fun resetCounters(key: String? = null) {
            key?.let {
                counters[it] = 0
            }?: counters.keys.toList().let { keys ->
                keys.forEach { key ->
                    counters[key] = 0
                }
            }
        }
    }
}
