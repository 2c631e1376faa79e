package ads

import formats.AdBinder

/**
 * Base class to normalize the way ads are bound
 */
abstract class AdBinderBase(val binder: AdBinder) {

    /**
     * This is called once, lazily, on the first read of ad.
     */
    protected abstract fun createAd(item: AdBinder): Any?

    val ad by lazy { createAd(binder) }

    /**
     * Equality is decided by compare returning 0, not by equals.
     */
    fun isSameBinder(other: AdBinder): Boolean {
        return binder.compare(other) == 0
    }
}
