package builders

/** The receiver of a map-building block: `this["key"] = value`. */
class MapBuilder : HashMap<String, Any>()
