package util

/** The reminder's look: [iconRes] is the small icon's drawable id, then the title and text strings. */
class NotificationConfig(val iconRes: Int, val titleRes: Int, val textRes: Int)
