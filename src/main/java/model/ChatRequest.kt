package model

import android.graphics.Bitmap

/**
 * A request kept while no credit is left, resent by sendPendingRequest.
 */
data class ChatRequest(
    val type: String,
    val threadId: String? = null,
    val message: String = "",
    val files: List<Bitmap> = emptyList()
)
