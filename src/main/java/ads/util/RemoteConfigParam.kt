package ads.util

data class RemoteConfigParam(
    val name: String,
    val defaultValue: RemoteConfigValue,
    val valueType: String
) {
    /**
     * Writes one parameter as a JSON member keyed by its name, inserting name and type as they
     * are.
     */
    fun toJson(): String {
        return """"$name": {"defaultValue":${defaultValue.toJson()}, "valueType":"$valueType"}"""
    }
}
