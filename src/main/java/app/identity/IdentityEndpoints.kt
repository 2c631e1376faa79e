package app.identity

object IdentityEndpoints {
    /**
     * The tutor server's address: the system property "tutor.server.url", by default the
     * stand-in server on this machine (see README).
     */
    fun baseUrl(): String = System.getProperty("tutor.server.url") ?: "http://localhost:8080/"

    fun creditUrl(): String = baseUrl().trimEnd('/') + "/credits"
}
