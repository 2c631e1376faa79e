package app.size

/** One side of a [Size]: a number of pixels, or the image's original size. */
sealed interface Dimension {
    data object Original : Dimension
}

/** A side of [px] pixels. */
@JvmInline
value class Pixels(val px: Int) : Dimension
