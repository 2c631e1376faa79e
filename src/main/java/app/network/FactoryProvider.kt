/*
 * Registers, for Coil's service-loader lookup, a fetcher factory that serves Uri data through
 * OkHttp, with priority 2.
 */
package app.network

import coil3.Uri
import coil3.annotation.InternalCoilApi
import coil3.network.NetworkFetcher
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.util.FetcherServiceLoaderTarget
import kotlin.reflect.KClass

@OptIn(InternalCoilApi::class)
class FactoryProvider : FetcherServiceLoaderTarget<Uri> {

    override fun type(): KClass<Uri> {
       return Uri::class
    }

    override fun priority(): Int {
        return 2
    }

    override fun factory(): NetworkFetcher.Factory {
        // A new factory is created on every call.
        return  OkHttpNetworkFetcherFactory()
    }
}
