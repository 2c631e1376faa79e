package app.config2

import bh.a_2
import gh.k_2

/**
 * The receiver is never read; the result comes only from k_2.l().
 */
fun a_2.getRemoteConfig(): k_2 {
    return k_2.l()
}
