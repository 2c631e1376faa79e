// Stand-in for two classes of the InMobi SDK (not served): the ad unit K1 that I1 reports a
// successful load to, and its logger g5_2; only the members I1 calls. The app creates no unit, so
// it has no logger and nothing to go on with.
package com.inmobi.media

class K1 {
    @JvmField val j: g5_2? = null

    companion object {
        /** The unit's log tag. */
        @JvmStatic
        fun a(unit: K1): String = "K1"

        /** Goes on with the unit after a successful load. */
        @JvmStatic
        fun b(unit: K1) {}
    }
}

fun interface g5_2 {
    fun a(tag: String, message: String)
}
