package ads.util

/**
 * Carrega dinamicamente a classe ClarityManager via reflexão,
 * sem criar uma dependência direta em relação a ela.
 */
object ClarityBridge {
    /**
     * Retorna o ClassLoader de onde esta classe está sendo carregada.
     */
    private fun getClassLoader(): ClassLoader? {
        return ClarityBridge::class.java.classLoader
    }

    fun setAdjustId(adId: String) {
        try {
            // If the class is absent, lacks a no-argument constructor, or lacks the method, the
            // exception is caught and printed. The call then does nothing.
            getClassLoader()?.loadClass("com.library.ads.libraryclarity.ClarityManager")
                ?.getDeclaredConstructor()?.newInstance()?.let { clarityInstance ->
                    val clarityClass = clarityInstance::class.java
                    val setAdjustAdIdMethod =
                        clarityClass.getDeclaredMethod("setAdjustAdId", String::class.java)
                    setAdjustAdIdMethod.invoke(clarityInstance, adId)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
