/*
 * Lets Coil run its network requests through an OkHttp Call.Factory. HttpMappers converts the
 * request, awaitResponse runs the call asynchronously, and the converted response is handed to the
 * caller's block.
 */
package app.network

import coil3.network.NetworkClient
import coil3.network.NetworkRequest
import coil3.network.NetworkResponse
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

@JvmInline
internal value class CallFactoryNetworkClient(
    private val callFactory: Call.Factory,
) : NetworkClient {
    override suspend fun <T> executeRequest(
        request: NetworkRequest,
        block: suspend (NetworkResponse) -> T,
    ): T {
        val okHttpRequest = HttpMappers.buildRequest(request)

        val call = callFactory.newCall(okHttpRequest)
        // Suspends until OkHttp answers, and an IOException from the call is rethrown here.
        val response = call.awaitResponse()

        // use closes the response once block returns or throws, so block must finish reading the
        // body inside.
        return response.use { okResponse ->
            val networkResponse = HttpMappers.toResponse(okResponse)
            block(networkResponse)
        }
    }
}

/** Enqueues the call and suspends until OkHttp answers; cancelling the coroutine cancels the call. */
internal suspend fun Call.awaitResponse(): Response = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        // Any HTTP status resumes normally, and only an IOException resumes with failure.
        override fun onResponse(call: Call, response: Response) = continuation.resume(response)

        override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
    })
}
