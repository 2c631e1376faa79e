/*
 * An immutable set of drawing options put together by Builder: each setter overwrites one field,
 * and build copies the current values into a new AdShowConfig.
 */
package ads

import android.graphics.drawable.Drawable

/** How a banner or native ad is drawn: colours (null keeps the network's own), style, background. */
class AdShowConfig(
    val titleTextColor: Int?,
    val bodyTextColor: Int?,
    val borderColor: Int?,
    val actionButtonColor: Int?,
    val layoutStyle: Int,
    val background: Drawable?,
) {
    class Builder {
        private var titleTextColor: Int? = null
        private var bodyTextColor: Int? = null
        private var borderColor: Int? = null
        private var actionButtonColor: Int? = null
        /**
         * Style 0 is used when setLayoutStyle is never called.
         */
        private var layoutStyle = 0
        private var background: Drawable? = null

        fun titleTextColor(color: Int?) { titleTextColor = color }
        fun bodyTextColor(color: Int?) { bodyTextColor = color }
        fun borderColor(color: Int?) { borderColor = color }
        fun actionButtonColor(color: Int?) { actionButtonColor = color }
        fun setLayoutStyle(style: Int) { layoutStyle = style }
        fun setBackground(drawable: Drawable?) { background = drawable }

        /**
         * One builder can make several configs; a config already built does not change when
         * setters run afterwards.
         */
        fun build() = AdShowConfig(titleTextColor, bodyTextColor, borderColor, actionButtonColor, layoutStyle, background)
    }
}
