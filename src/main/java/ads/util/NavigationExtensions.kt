/*
 * Lets a fragment navigate with directions built from a data value. The first function waits until
 * the fragment's lifecycle is resumed, then navigates only if the current destination's class name
 * matches this fragment's class. The second navigates at once, only if the current destination
 * defines the direction's action. Both do nothing when the builder returns null.
 */
package ads.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.NavDirections
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch

fun <T> Fragment.navigateWhenResumed(data: T, navDirection: T.() -> NavDirections?) {
    lifecycleScope.launch {
        lifecycle.withResumed {
            // Launching in the view lifecycle scope ties the navigation to the fragment's view, so
            // it is cancelled if that view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                // Only navigate while this fragment is still the current destination
                val fragmentContainer = findNavController().currentDestination
                // Fragment and dialog destinations both compare by class name; any other
                // destination kind counts as not here.
                val isHere = when (fragmentContainer) {
                    is FragmentNavigator.Destination -> {
                        fragmentContainer.className == this@navigateWhenResumed.javaClass.name
                    }

                    is DialogFragmentNavigator.Destination -> {
                        fragmentContainer.className == this@navigateWhenResumed.javaClass.name
                    }

                    else -> {
                        false
                    }
                }
                if (isHere) {
                    navDirection.invoke(data)?.let { findNavController().navigate(it) }
                }
            }
        }
    }
}

/** Navigates at once, only when the current destination holds the direction's action. */
fun <T> Fragment.safeNavigateTo(data: T, navDirection: T.() -> NavDirections?) {
    val direction = navDirection.invoke(data) ?: return
    val navController = findNavController()
    // Checking the action first keeps navigate from throwing when the action is not defined at the
    // current destination.
    if (navController.currentDestination?.getAction(direction.actionId) != null) navController.navigate(direction)
}
