package app.size

/** Return a [Size] that represents the pixel dimensions. */
fun fromPixels(pixelWidth: Int, pixelHeight: Int): Size {
    return Size(Pixels(pixelWidth), Pixels(pixelHeight))
}

/** Return true if [size] is [Size.ORIGINAL]. */
fun isOriginal(size: Size): Boolean {
    // Uses data-class equality, so any Size with two Original dimensions matches.
    return size == Size.ORIGINAL
}
