/*
 * Holds the single navigation argument of the gallery preview, read from a Bundle under the key
 * "assistant_type".
 */
package app.assistant

import android.os.Bundle
import androidx.navigation.NavArgs

data class GalleryPreviewFragmentArgs(val assistantType: String) : NavArgs {


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GalleryPreviewFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = GalleryPreviewFragmentArgs::class.java.classLoader
            // A missing key and a null value both throw IllegalArgumentException, so assistantType
            // is never null.
            val assistantType: String = if (bundle.containsKey("assistant_type")) {
                bundle.getString("assistant_type")
                    ?: throw IllegalArgumentException("Argument \"assistant_type\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"assistant_type\" is missing and does not have an android:defaultValue")
            }
            return GalleryPreviewFragmentArgs(assistantType)
        }
    }
}
