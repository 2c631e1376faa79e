package app.identity

import java.util.Locale
import java.util.UUID

object UuidGenerator {

    /**
     * Calculates a small checksum based on a hex uuid string
     */
    private fun checksum(uuid: String): String {
        var sum = 0

        val n = uuid.length
        for (i in 0 until n) {
            // We use a mapping to keep it simple:
            // - integer values from 0-15 if a char is a hexadecimal digit
            // - -1 if the char is not a hexadecimal digit
            // This allows us to continue even though not all characters are hexadecimal
            val v = uuid[i].digitToIntOrNull(16) ?: -1

            if (v != -1) {
                // Characters at odd positions count twice
                sum += (if ((i % 2) == 0) 1 else 2) * v
            }
        }

        // Always two digits: a sum of 132 gives "32", and 7 gives "07".
        return String.format(Locale.ENGLISH, "%02d", sum % 100)
    }

    /**
     * Returns a UUID with an appended checksum
     */
    private fun generateUuidWithChecksum(): String {
        // Leaves 32 hex digits; formatUuid's fixed offsets rely on that length.
        var uuid = UUID.randomUUID().toString().replace("-", "")
        // The checksum runs over the hyphenated form; hyphens add nothing but shift positions.
        uuid = formatUuid(uuid)

        // 36 characters of UUID plus 2 checksum digits, 38 in total.
        return uuid + checksum(uuid)
    }

    private fun formatUuid(uuid: String): String {
        return buildString {
            append(uuid.substring(0, 8))
            append("-")
            append(uuid.substring(8, 12))
            append("-")
            append(uuid.substring(12, 16))
            append("-")
            append(uuid.substring(16, 20))
            append("-")
            append(uuid.substring(20))
        }
    }

    fun generateUserId(): String {
        return generateUuidWithChecksum()
    }
}
