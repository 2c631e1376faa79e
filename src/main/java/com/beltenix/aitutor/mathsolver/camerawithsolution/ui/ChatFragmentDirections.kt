/*
 * Builds navigation requests that leave the chat screen. One goes to the gallery and carries the
 * assistant type; the other goes to the local subscription destination and has no arguments.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import android.os.Bundle

import com.beltenix.aitutor.mathsolver.camerawithsolution.R

abstract class ChatFragmentDirections private constructor() {
  companion object {
    public fun toGalleryAction(assistantType: String): NavDirections =
        ChatToGalleryAction(assistantType)

    /**
     * ActionOnlyNavDirections holds just the action id, so this route passes no arguments.
     */
    public fun toLocalSubscriptionAction(): NavDirections =
        ActionOnlyNavDirections(R.id.action_chatFragment_to_localSubscriptionFragment)
  }

  public class ChatToGalleryAction(
    public val assistantType: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_chatFragment_to_galleryFragment

    /**
     * The value is stored under "assistant_type", and any reader must look it up by that same key.
     * Each read yields a fresh Bundle.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("assistant_type", this.assistantType)
        return result
      }

    /**
     * Two instances are equal only when both are ChatToGalleryAction and their assistant types
     * match.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as ChatToGalleryAction

      if (assistantType != other.assistantType) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = assistantType.hashCode()
      return result
    }

    public override fun toString(): String =
        "ActionChatFragmentToGalleryFragment(assistantType=$assistantType)"
  }
}
