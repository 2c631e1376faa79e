/*
 * Builds the navigation directions for leaving the math preview screen: a plain action to the
 * subscription screen, and an action to the camera screen that carries the assistant type as its
 * only argument.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beltenix.aitutor.mathsolver.camerawithsolution.R

abstract class MathPreviewFragmentDirections private constructor() {
  private data class ActionMathPreviewFragmentToCameraFragment(
    private val assistantType: String
  ) : NavDirections {
    /**
     * Each read of arguments builds a fresh Bundle that holds the assistant type under the key
     * "assistant_type".
     */
    override val actionId: Int = R.id.action_mathPreviewFragment_to_cameraFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("assistant_type", this.assistantType)
        return result
      }
  }

  companion object {
    fun actionMathPreviewFragmentToLocalSubscriptionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mathPreviewFragment_to_localSubscriptionFragment)

    fun actionMathPreviewFragmentToCameraFragment(assistantType: String): NavDirections =
        ActionMathPreviewFragmentToCameraFragment(assistantType)
  }
}
