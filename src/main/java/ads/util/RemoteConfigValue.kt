package ads.util

/** A parameter's default in the Remote Config template: `{"value":"..."}`. */
data class RemoteConfigValue(val value: String) {
    fun toJson(): String = "{\"value\":\"$value\"}"
}
