package app.size

import android.view.View

/**
 * A [SizeResolver] that uses [view] to compute the size.
 *
 * @param view The view to measure.
 * @param subtractPadding If true, subtract the view's padding from the size.
 */
internal data class RealViewSizeResolver<T : View>(
    override val view: T,
    override val subtractPadding: Boolean,
) : ViewSizeResolver<T>
