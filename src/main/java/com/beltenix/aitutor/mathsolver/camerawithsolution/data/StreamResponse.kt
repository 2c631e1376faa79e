package com.beltenix.aitutor.mathsolver.camerawithsolution.data

import androidx.annotation.Keep
import java.io.Serializable
import storage.StreamError

@Keep
data class StreamResponse(
    val threadId: String?,
    val timestamp: String?,
    val message: String?,
    val error: StreamError?
): Serializable
