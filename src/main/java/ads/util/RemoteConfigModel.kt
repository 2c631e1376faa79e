/*
 * Serialises the parameters and version into JSON, with parameters as an object keyed by name.
 */
package ads.util

data class RemoteConfigModel(
    val parameters: List<RemoteConfigParam>,
    val version: RemoteConfigVersion
) {
    fun toJson(): String {
        return "{\"parameters\":{${parameters.map { it.toJson() }.joinToString(",")}}, \"version\":${version.toJson()}}"
    }
}
