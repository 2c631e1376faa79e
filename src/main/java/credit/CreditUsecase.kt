/*
 * Fetches the caller's credit record on the IO dispatcher, authenticating with bearer token,
 * device id and package name headers, and parses the JSON body with Gson. Being offline, a
 * non-successful status and a thrown exception all yield null, so callers cannot tell these cases
 * apart from one another.
 */
package credit

import ads.util.NetworkChecker
import android.content.Context
import android.util.Log
import api.ApiClient
import app.identity.IdentityEndpoints
import com.google.gson.Gson
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.CreditResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

class CreditUsecase(
    private val jwtToken: String,
    private val deviceId: String,
) {
    private val logTag : String = "GetCreditUsecase"

    suspend fun fetchCredit(context: Context): CreditResponse? = withContext(Dispatchers.IO) {
        // The connectivity check runs first, so no request is built while offline.
        if (!NetworkChecker.isOnline(context))
            return@withContext null

        var creditResponse: CreditResponse? = null
        val request = Request.Builder()
            .url(IdentityEndpoints.creditUrl())
            .addHeader("Authorization", "Bearer $jwtToken")
            .addHeader("X-Device-Id", deviceId)
            .addHeader("Package-Name", context.packageName)
            .build()
        try {
            val response = ApiClient.instance.okHttpClient().newCall(request).execute()
            if (response.isSuccessful) {
                // A successful response with no body also leaves the result null.
                creditResponse = response.body?.let {
                    Gson().fromJson(it.string(), CreditResponse::class.java)
                }
            } else {
                // The error body is read here only for logging.
                Log.e(logTag, "Error: ${response.message} - ${response.body?.string()}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(logTag, "Error ${e.message}")
        }

        return@withContext creditResponse
    }
}
