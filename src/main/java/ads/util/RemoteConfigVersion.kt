/*
 * Builds the version block of the defaults JSON that RemoteConfigManager logs, stamped with the
 * current time and marked as an incremental console update.
 */
package ads.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

data class RemoteConfigVersion(
        val versionNumber: String,
        val updateUser: RemoteConfigUser
) {
    @SuppressLint("SimpleDateFormat")
    fun toJson(): String {
        // The time is formatted in UTC, as the 'Z' says, with microseconds: 7 ms becomes "007000".
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val currentDateAndTime = sdf.format(Date())
        // The output of updateUser.toJson is inserted as the nested user object.
        return "{\"versionNumber\": \"$versionNumber\", \"updateTime\":\"$currentDateAndTime\", " +
                "\"updateUser\":" + updateUser.toJson() + ", \"updateOrigin\":\"CONSOLE\", " +
                "\"updateType\":\"INCREMENTAL_UPDATE\"}"
    }
}
