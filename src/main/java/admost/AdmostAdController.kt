package admost

import ads.AdController

/**
 * The controller for AdMost ad units; [key] is the remote config key of the unit id.
 */
class AdmostAdController(key: String) : AdController(key) {

    // AdMost zone ids are UUIDs.
    override fun isKeyValid(key: String): Boolean = ZONE_ID.matches(key)

    private companion object {
        val ZONE_ID = Regex("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}")
    }
}
