package app.resource

import android.content.ContentResolver
import request.ContextSource
import uri.Uri2
import util.ConfigUtils

class ResourceKeyFetcher : Fetcher<Uri2> {
    override fun key(data: Uri2, options: ContextSource): String? {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Adding the configuration key gives one resource URI a separate key per
            // configuration.
            data.toString() + ':' + ConfigUtils.configKey(options.context.resources.configuration)
        } else {
            null
        }
    }
}
