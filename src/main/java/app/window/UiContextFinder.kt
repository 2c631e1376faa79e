/*
 * Unwraps ContextWrapper layers until an Activity or InputMethodService is found, and throws when
 * the chain ends first.
 */
package app.window

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.inputmethodservice.InputMethodService

object UiContextFinder {
    fun findUiContext(inputContext: Context): Context {
        var context=inputContext
        while (context is ContextWrapper) {
            if (context is Activity) return context

            // an input method service also counts as a UI context
            if (context is InputMethodService) return context

            // A wrapper whose base context is null ends the walk and is itself returned.
            context = context.baseContext ?: return context
        }
        // Reached once the walk arrives at a context that is not a ContextWrapper.
        throw IllegalArgumentException("Context " + inputContext + " is not a UiContext")
    }
}
