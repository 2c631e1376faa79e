package app.size

/** A width/height pair. Each dimension can be defined in absolute pixel sizes or it can be set to the original size. */
data class Size(val width: Dimension, val height: Dimension) {

    companion object {
        /**
         * Both dimensions Original; isOriginal matches a Size equal to this.
         */
        val ORIGINAL = Size(Dimension.Original, Dimension.Original)
    }
}
