package app.size

import android.view.View
import androidx.core.view.doOnLayout
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Gives the size that an image is loaded at. */
interface SizeResolver {
    suspend fun size(): Size
}

/** A [SizeResolver] that takes the size of [view] once it is laid out. */
interface ViewSizeResolver<T : View> : SizeResolver {
    val view: T

    /** If true, the view's padding is taken off the size. */
    val subtractPadding: Boolean

    override suspend fun size(): Size = suspendCancellableCoroutine { continuation ->
        view.doOnLayout {
            val horizontal = if (subtractPadding) it.paddingLeft + it.paddingRight else 0
            val vertical = if (subtractPadding) it.paddingTop + it.paddingBottom else 0
            continuation.resume(fromPixels(it.width - horizontal, it.height - vertical))
        }
    }
}
