package resume

import formats.AdBinder

/** Where the resume ad may show: the listed screens, and not over a native ad with an excluded binder. */
class ResumeAdConfig(val screens: List<Class<*>>, val excludedBinders: List<AdBinder>) {
    class Builder {
        private val screens = mutableListOf<Class<*>>()
        private val binders = mutableListOf<AdBinder>()

        fun addScreen(screen: Class<*>) {
            screens += screen
        }

        fun excludedBinders(add: MutableList<AdBinder>.() -> Unit) {
            binders.add()
        }

        fun build() = ResumeAdConfig(screens, binders)
    }
}
