/*
 * Declares one Retrofit call that posts a multipart message to an assistant endpoint, putting the
 * assistant type into the path and sending authorization, device id and package name as headers.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.retrofit;

import androidx.annotation.Keep;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

@Keep
public interface ApiServices {
    /**
     * images has no part name because each MultipartBody.Part carries its own headers.
     */
    @Multipart
    @POST("/assistants/{assistant-type}/messages")
    Call<ResponseBody> sendMessage(
            @Header("Authorization") String token,
            @Header("X-Device-Id") String deviceId,
            @Header("Package-Name") String packageName,
            @Path("assistant-type") String type,
            @Part("message") RequestBody message,
            @Part("threadId") RequestBody threadId,
            @Part List<MultipartBody.Part> images);
}
