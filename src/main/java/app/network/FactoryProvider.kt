package app.network

import db.Uri2
import fetching.DefaultFactories
import networking.NetworkClientFactory
import services.ClientFactoryProvider
import kotlin.reflect.KClass

class FactoryProvider : ClientFactoryProvider{

    override fun type(): KClass<*> {
       return Uri2::class
    }

    /**
     * Fixed priority of 2; how it ranks against other providers is up to the caller.
     */
    override fun getPriority(): Int {
        return 2
    }

    override fun createFactory(): NetworkClientFactory.Factory {
        return  DefaultFactories.factory()
    }
}
