/*
 * Converts between Coil's network request and response models and OkHttp's, and is used by
 * CallFactoryNetworkClient in both directions.
 */
package app.network

import coil3.network.NetworkHeaders
import coil3.network.NetworkRequest
import coil3.network.NetworkResponse
import coil3.network.NetworkResponseBody
import okhttp3.Headers
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

internal object HttpMappers {
   fun toResponse(response: Response): NetworkResponse {
        return toResponseModel(response)
    }

    suspend fun buildRequest(request: NetworkRequest): Request {
        return createRequest(request)
    }

    /**
     * A header with several values becomes one repeated OkHttp entry per value.
     */
    private fun NetworkHeaders.toOkHttpHeaders(): Headers =
        Headers.Builder()
            .apply {
                asMap().forEach { (name, values) ->
                    values.forEach { value ->
                        add(name, value)
                    }
                }
            }
            .build()

    /**
     * OkHttp headers iterate as name and value pairs, so repeated names are appended rather than
     * replaced.
     */
    private fun fromOkHttpHeaders(headers: Headers): NetworkHeaders =
        NetworkHeaders.Builder()
            .apply {
                headers.forEach { (name, value) ->
                    add(name, value)
                }
            }
            .build()

    /**
     * The body is null when OkHttp has none, and otherwise its source is wrapped without being
     * read. The delegate keeps the original response.
     */
    private fun toResponseModel(response: Response): NetworkResponse {
        return NetworkResponse(
            code = response.code,
            requestMillis = response.sentRequestAtMillis,
            responseMillis = response.receivedResponseAtMillis,
            headers = fromOkHttpHeaders(response.headers),
            body = response.body?.source()?.let(::NetworkResponseBody),
            delegate = response,
        )
    }

    /**
     * Suspends because writing the request body into the buffer is a suspending call.
     */
    private suspend fun createRequest(request: NetworkRequest): Request {
        return Request.Builder()
            .url(request.url)
            .method(
                method = request.method,
                // the body is read into memory and goes out with the request
                body = request.body?.let { Buffer().apply { it.writeTo(this) }.readByteString().toRequestBody() },
            )
            .headers(request.headers.toOkHttpHeaders())
            .build()
    }
}
