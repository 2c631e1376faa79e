package adcore

/**
 * Holds the network's @Keep classes, found by name at run time as the app names no network.
 */
object AdIdsFactory {
    private val factory by lazy { create<AdFactory>("com.library.libraryapplovin.AppLovinAdFactory") }

    fun getInstance(): AdFactory = factory

    fun testIds(): TestAdIds = create("com.library.libraryapplovin.AppLovinTestKeys")

    @Suppress("UNCHECKED_CAST")
    private fun <T> create(name: String): T = Class.forName(name).getDeclaredConstructor().newInstance() as T
}
