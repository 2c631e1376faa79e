/*
 * Serializable holder of a remaining-credit count, kept by @Keep.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CreditResponse(
    val remainingCredits: Int
): Serializable
