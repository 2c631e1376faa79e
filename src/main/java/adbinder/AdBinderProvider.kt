package adbinder

import android.view.ViewGroup
import formats.AdBinder

/** The binder of the app's native banner: as high as its content. */
object AdBinderProvider {
    fun binderFactory(): AdBinder = AdBinder(ViewGroup.LayoutParams.WRAP_CONTENT)
}
