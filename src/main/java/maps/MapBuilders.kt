package maps

import builders.MapBuilder

object MapBuilders {
    /** Runs [block] on a new builder and returns the map it filled. */
    fun defaultMap(block: MapBuilder.() -> Unit): HashMap<String, Any> = MapBuilder().apply(block)
}
