/*
 * Adds a Fragment check for being attached with a non-null context.
 */
package app.identity

import androidx.fragment.app.Fragment

internal abstract class FragmentUtils {

    companion object {
        fun Fragment.isActive(): Boolean {
            return isAdded && context != null
        }
    }
}
