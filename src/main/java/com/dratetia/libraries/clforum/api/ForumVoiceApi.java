/*
 * Retrofit declaration of the voice upload. The audio is sent as a multipart part, and its length
 * in seconds goes in the sound_time query parameter, not in the body.
 */
package com.dratetia.libraries.clforum.api;

import com.dratetia.libraries.clforum.model.dratetia.UploadResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** Voice upload (length in seconds): answers code 0 and the file's path on the server. */
public interface ForumVoiceApi {
    @Multipart
    @POST("upload/voice")
    Call<UploadResponse> upload(@Part MultipartBody.Part file, @Query("sound_time") long duration);
}
