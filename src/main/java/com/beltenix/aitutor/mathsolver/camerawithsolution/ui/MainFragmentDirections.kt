/*
 * Builds the navigation request from the main screen to chat, passing the assistant type under the
 * "assistant_type" key.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import androidx.navigation.NavDirections

import android.os.Bundle

import com.beltenix.aitutor.mathsolver.camerawithsolution.R

abstract class MainFragmentDirections private constructor() {
  companion object {
    public fun toChatAction(assistantType: String): NavDirections =
        MainToChatAction(assistantType)
  }

  /**
   * Holds one immutable assistantType. The Bundle, equality, hash and text form all come from it
   * plus the fixed action id.
   */
  public class MainToChatAction(
    public val assistantType: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_mainFragment_to_chatFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("assistant_type", this.assistantType)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as MainToChatAction

      if (assistantType != other.assistantType) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = assistantType.hashCode()
      return result
    }

    /**
     * The text form names the action and shows the type, for example
     * ActionMainFragmentToChatFragment(assistantType=math).
     */
    public override fun toString(): String =
        "ActionMainFragmentToChatFragment(assistantType=$assistantType)"
  }
}
