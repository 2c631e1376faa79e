package com.helper.ads.library.core.utils

/** The events of a background funnel that CoreSharedPreferences stores and reads back. */
object BackgroundFunnel {
    class Event

    data class SavedEvent(
        val firstFlag: Boolean,
        val secondFlag: Boolean,
        val timeInMillis: Long,
        val stepNumber: Int,
    )
}
