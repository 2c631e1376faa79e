/*
 * On first use of instance, builds one client whose base URL comes from IdentityEndpoints.baseUrl,
 * and keeps the OkHttp client and Retrofit's ApiServices so that every caller shares them.
 */
package api

import app.identity.IdentityEndpoints
import com.beltenix.aitutor.mathsolver.camerawithsolution.retrofit.ApiServices
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * One OkHttp client for the tutor server, with Retrofit's ApiServices over it.
 */
class ApiClient private constructor(baseUrl: String) {
    private val client = OkHttpClient()
    private val services: ApiServices = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .build()
        .create(ApiServices::class.java)

    fun okHttpClient(): OkHttpClient = client

    fun apiServices(): ApiServices = services

    companion object {
        /**
         * lazy is synchronized by default, so the first access creates the only instance, and a
         * base URL changed afterwards is not read again.
         */
        val instance: ApiClient by lazy { ApiClient(IdentityEndpoints.baseUrl()) }
    }
}
