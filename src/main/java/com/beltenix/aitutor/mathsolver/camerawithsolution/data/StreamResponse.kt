/*
 * Carries one streamed reply's thread id, timestamp, message or error, and each field defaults to
 * null so any may be absent.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.data

import androidx.annotation.Keep
import java.io.Serializable
import model.StreamError

@Keep
data class StreamResponse(
    val threadId: String? = null,
    val timestamp: String? = null,
    val message: String? = null,
    val error: StreamError? = null
): Serializable
