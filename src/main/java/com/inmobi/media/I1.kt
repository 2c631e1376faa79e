/*
 * When invoked, it logs "loadWithRetry success" if a logger is set, then calls K1.b.
 */
package com.inmobi.media

class I1(@JvmField val a: K1) : () -> Unit {
    override fun invoke() {
        val logger = a.j
        if (logger != null) {
            logger.a(K1.a(a), "loadWithRetry success")
        }
        K1.b(a)
    }
}
