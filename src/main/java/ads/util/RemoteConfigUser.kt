package ads.util

data class RemoteConfigUser(
    val map: Map<String, Any?>
) {
    fun toJson(): String {
        // Writes only the email entry, or an empty string when the key is absent.
        return """{"email":"${if(map.contains("email")) map["email"] else ""}"}"""
    }
}
