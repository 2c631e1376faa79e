/*
 * Builds the single navigation request from the gallery preview screen to the scanner, with the
 * assistant type string as its only argument.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import androidx.navigation.NavDirections

import android.os.Bundle

import com.beltenix.aitutor.mathsolver.camerawithsolution.R

abstract class GalleryPreviewFragmentDirections private constructor() {
  companion object {
    public fun toScannerAction(assistantType: String): NavDirections =
        GalleryPreviewToScannerAction(assistantType)
  }

  public class GalleryPreviewToScannerAction(
    public val assistantType: String,
  ) : NavDirections {
    /**
     * The action id selects the route in the navigation graph; the argument does not choose the
     * destination.
     */
    public override val actionId: Int = R.id.action_galleryPreviewFragment_to_scannerFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("assistant_type", this.assistantType)
        return result
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as GalleryPreviewToScannerAction

      if (assistantType != other.assistantType) return false

      return true
    }

    /**
     * Hashing only assistantType keeps hashCode consistent with equals, which compares just that
     * field after the class check.
     */
    public override fun hashCode(): Int {
      var result = assistantType.hashCode()
      return result
    }

    public override fun toString(): String =
        "ActionGalleryPreviewFragmentToScannerFragment(assistantType=$assistantType)"
  }
}
