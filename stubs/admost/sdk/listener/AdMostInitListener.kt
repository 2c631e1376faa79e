/* Stand-in for the AdMost SDK's start listener (an ad service; not served). */
package admost.sdk.listener

interface AdMostInitListener {
    fun onInitCompleted()
    fun onInitFailed(errorCode: Int)
}
