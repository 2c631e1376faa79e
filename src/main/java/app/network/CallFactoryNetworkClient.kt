package app.network

import networking.NetworkClient
import networking.NetworkRequest
import networking.NetworkResponse
import okhttp3.Call

@JvmInline
internal value class CallFactoryNetworkClient(
    private val callFactory: Call.Factory,
) : NetworkClient {
    override suspend fun <T> execute(
        request: NetworkRequest,
        block: suspend (NetworkResponse) -> T,
    ): T {
        val okHttpRequest = HttpMappers.buildRequest(request)

        val call = callFactory.newCall(okHttpRequest)
        val response = call.awaitResponse()

        // use closes the OkHttp response once block returns or throws, so block must finish with
        // it first.
        return response.use { okResponse ->
            val networkResponse = HttpMappers.toResponse(okResponse)
            block(networkResponse)
        }
    }
}
