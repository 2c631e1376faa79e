// Stand-in for two classes of the InMobi SDK (not served): the ad unit K1 that I1 reports a
// successful load to, and its logger g5_2; only the members I1 calls.
package com.inmobi.media

class K1(private val tag: String, @JvmField val j: g5_2?, private val onLoadSuccess: () -> Unit) {
    companion object {
        /** The unit's log tag. */
        @JvmStatic
        fun a(unit: K1): String = unit.tag

        /** Goes on with the unit after a successful load. */
        @JvmStatic
        fun b(unit: K1) = unit.onLoadSuccess()
    }
}

fun interface g5_2 {
    fun a(tag: String, message: String)
}
