package ads.util

/** Overrides registered for Remote Config lookups; none are registered by the app. */
object ConfigOverrides {
    val provider = Provider()

    class Provider {
        val overrides: MutableList<Any> = mutableListOf()
    }
}
