/*
 * Retrofit upload call: the picture goes as one multipart part, and catalog goes as a query
 * parameter.
 */
package com.dratetia.libraries.clforum.api;

import com.dratetia.libraries.clforum.model.dratetia.ImageUploadResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** Picture upload: answers code 0 and, under the part's name, the picture's path on the server. */
public interface ForumImageApi {
    /**
     * The caller builds the part, including its form name and content type.
     */
    @Multipart
    @POST("upload/image")
    Call<ImageUploadResponse> uploadImage(@Query("catalog") int catalog, @Part MultipartBody.Part image);
}
