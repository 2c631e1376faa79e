package util

/** The reminder's look: [interval] is the small icon's drawable id, then the title and text strings. */
class NotificationConfig(val interval: Int, val titleRes: Int, val textRes: Int)
