/*
 * Builds navigation requests that leave the camera screen for either the scanner or the gallery,
 * each carrying the assistant type as a string argument. Callers get a request from a companion
 * function and hand it to navigation. The action id picks the route, and the arguments Bundle
 * supplies the value under the key "assistant_type".
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import androidx.navigation.NavDirections

import android.os.Bundle

import com.beltenix.aitutor.mathsolver.camerawithsolution.R

/**
 * The private constructor blocks instances, so only the companion functions and the nested classes
 * can be used.
 */
abstract class CameraFragmentDirections private constructor() {
  companion object {
    public fun toScannerAction(assistantType: String): NavDirections =
        CameraToScannerAction(assistantType)

    public fun toGalleryAction(assistantType: String): NavDirections =
        CameraToGalleryAction(assistantType)
  }

  public class CameraToScannerAction(
    public val assistantType: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_cameraFragment_to_scannerFragment

    /**
     * A new Bundle is built on every read, so changing a returned Bundle never alters the action
     * or later reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("assistant_type", this.assistantType)
        return result
      }

    /**
     * Equality needs the exact same class, so a gallery action with the same assistant type never
     * equals this one.
     */
    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as CameraToScannerAction

      if (assistantType != other.assistantType) return false

      return true
    }

    /**
     * Only assistantType feeds the hash, matching what equals compares.
     */
    public override fun hashCode(): Int {
      var result = assistantType.hashCode()
      return result
    }

    public override fun toString(): String =
        "ActionCameraFragmentToScannerFragment(assistantType=$assistantType)"
  }

  public class CameraToGalleryAction(
    public val assistantType: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_cameraFragment_to_galleryFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("assistant_type", this.assistantType)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as CameraToGalleryAction

      if (assistantType != other.assistantType) return false

      return true
    }

    public override fun hashCode(): Int {
      var result = assistantType.hashCode()
      return result
    }

    public override fun toString(): String =
        "ActionCameraFragmentToGalleryFragment(assistantType=$assistantType)"
  }
}
