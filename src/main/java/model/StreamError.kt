/*
 * Serializable error with an optional message; @Keep shields it from code shrinking.
 */
package model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class StreamError(
    val message: String?
): Serializable
