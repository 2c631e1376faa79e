/*
 * Returns the safe insets of a display cutout in pixels, one getter per side.
 */
package app.window

import android.view.DisplayCutout

object DisplayCutoutInsets {
   fun getLeftInset(cutout: DisplayCutout): Int = cutout.safeInsetLeft

   fun getTopInset(cutout: DisplayCutout): Int = cutout.safeInsetTop

   fun getRightInset(cutout: DisplayCutout): Int = cutout.safeInsetRight

   fun getBottomInset(cutout: DisplayCutout): Int = cutout.safeInsetBottom
}
