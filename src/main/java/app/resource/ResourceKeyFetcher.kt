/*
 * Makes Coil cache keys for android.resource URIs by appending the current night-mode bits. Light
 * and dark variants of one resource then cache apart, and other schemes get null.
 */
package app.resource

import android.content.ContentResolver
import android.content.res.Configuration
import coil3.Uri
import coil3.key.Keyer
import coil3.request.Options

class ResourceKeyFetcher : Keyer<Uri> {
    override fun key(data: Uri, options: Options): String? {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            data.toString() + ':' + (options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        } else {
            null
        }
    }
}
