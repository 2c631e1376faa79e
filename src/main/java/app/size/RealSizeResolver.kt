package app.size

/** A [SizeResolver] that returns a fixed [size]. */
internal data class RealSizeResolver(private val size: Size) : SizeResolver {
    /**
     * Returns the same instance on every call; nothing is measured.
     */
    override suspend fun size() = size
}
