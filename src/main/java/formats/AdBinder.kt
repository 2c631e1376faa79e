package formats

/**
 * Describes the view a native ad is drawn into: [height] is its layout height, MATCH_PARENT
 * filling the container. Binders are the same when [compare] gives 0.
 */
class AdBinder(val height: Int) {
    fun compare(other: AdBinder): Int = height.compareTo(other.height)
}
