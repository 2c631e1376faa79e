/*
 * Builds the navigation directions for leaving the scanner screen: a plain action to the
 * subscription screen, and actions to the math preview and camera screens that each pass the
 * chosen assistant type. The private constructor leaves the companion's factory functions as the
 * only entry point, and each returns the NavDirections that the navigation controller takes.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beltenix.aitutor.mathsolver.camerawithsolution.R

abstract class ScannerFragmentDirections private constructor() {
  /**
   * As a data class, two of these are equal when they carry the same assistant type. Its Bundle is
   * rebuilt on every read of arguments.
   */
  private data class ActionScannerFragmentToMathPrevFragment(
    private val assistantType: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_scannerFragment_to_mathPrevFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("assistant_type", this.assistantType)
        return result
      }
  }

  private data class ActionScannerFragmentToCameraFragment(
    private val assistantType: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_scannerFragment_to_cameraFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("assistant_type", this.assistantType)
        return result
      }
  }

  companion object {
    fun actionScannerFragmentToLocalSubscriptionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_scannerFragment_to_localSubscriptionFragment)

    fun actionScannerFragmentToMathPrevFragment(assistantType: String): NavDirections =
        ActionScannerFragmentToMathPrevFragment(assistantType)

    fun actionScannerFragmentToCameraFragment(assistantType: String): NavDirections =
        ActionScannerFragmentToCameraFragment(assistantType)
  }
}
