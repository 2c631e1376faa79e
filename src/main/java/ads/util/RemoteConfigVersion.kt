package ads.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

data class RemoteConfigVersion(
        val versionNumber: String,
        val updateUser: RemoteConfigUser
) {
    @SuppressLint("SimpleDateFormat")
    fun toJson(): String {
        // The 'Z' is a literal, but the time is formatted in the device's default zone. SSSSSS
        // zero-pads milliseconds, so 7 ms becomes "000007".
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
        val currentDateAndTime = sdf.format(Date())
        return "{\"versionNumber\": \"$versionNumber\", \"updateTime\":\"$currentDateAndTime\", " +
                "\"updateUser\":" + updateUser.toJson() + ", \"updateOrigin\":\"CONSOLE\", " +
                "\"updateType\":\"INCREMENTAL_UPDATE\"}"
    }
}
