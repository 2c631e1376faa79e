/*
 * Posts a chat message, with at most one image, to an assistant endpoint through the API service,
 * and splits the reply into newline-delimited JSON records, each becoming a StreamResponse. All
 * work runs on the IO dispatcher, and createImagePart builds the multipart image field for
 * sendMessage. Failures are returned in the list as a single StreamResponse carrying a StreamError
 * rather than being thrown.
 */
package credit

import ads.util.NetworkChecker
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import api.ApiClient
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.StreamResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import model.StreamError
import java.io.ByteArrayOutputStream

class MessageRepository(private val context: Context) {
    private val logTag : String = "GetCreditUsecase"

    private fun createImagePart(image: Bitmap, fieldName: String): MultipartBody.Part {
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect and large bitmaps give large
        // uploads.
        image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream)
        val imageBytes = outputStream.toByteArray()

        val requestFile = imageBytes.toRequestBody("image/png".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(fieldName, "image.png", requestFile)
    }

    suspend fun sendMessage(
        bearerToken: String,
        deviceId: String,
        assistantType: String,
        message: String,
        threadId: String?,
        extraData: String,
        newImages: List<Bitmap>
    ): List<StreamResponse>? = withContext(Dispatchers.IO) {
        // Offline gives an empty list, not an error entry, so callers see neither responses nor an
        // error.
        if (!NetworkChecker.isOnline(context)) {
            return@withContext ArrayList<StreamResponse>()
        }

        try {
            val messageRequest = message.toRequestBody("text/plain".toMediaTypeOrNull())
            // A null threadId stays null, so no thread id body is built.
            val threadIdRequest = threadId?.toRequestBody("text/plain".toMediaTypeOrNull())

            // Only the first bitmap is sent; any further images in newImages are dropped.
            val imagePart = if (newImages.isNotEmpty())
                createImagePart(newImages[0], "images")
            else null

            val response = ApiClient.instance.apiServices().sendMessage(
                "Bearer $bearerToken",
                deviceId,
                context.packageName,
                assistantType,
                messageRequest,
                threadIdRequest,
                listOfNotNull(imagePart)
            ).execute()

            // A non-successful status becomes a one-element list holding the HTTP status message.
            if (!response.isSuccessful)
                return@withContext arrayListOf(
                    StreamResponse(error = StreamError(response.message().toString()))
                )

            // When the body is null the let is skipped and the try expression evaluates to null,
            // which becomes the function's result.
            response.body()?.let { responseBody ->
                val streamLines = responseBody.string().split("\n")
                val responses = mutableListOf<StreamResponse>()
                streamLines.forEach { line ->
                    if (line.isNotBlank()) {
                        // Each non-blank line must be a complete JSON object; a malformed line
                        // throws, is caught below, and turns the whole reply into a single error
                        // entry. optString yields an empty string for missing keys.
                        val jsonObject = JSONObject(line)
                        responses.add(
                            StreamResponse(
                                threadId = jsonObject.optString("threadId"),
                                timestamp = jsonObject.optString("timestamp"),
                                message = jsonObject.optString("message")
                            )
                        )
                    }
                }

                return@withContext responses
            }
        } catch (e: Exception) {
            Log.e("AppRepository", "Error: ${e.message}}")
            return@withContext arrayListOf(StreamResponse(error = StreamError(e.message.toString())))
        }
    }
}
