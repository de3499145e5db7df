/*
 * Retrofit sends upload as a POST to upload/image, with type in the query string and the
 * RequestBody as the raw body, not multipart; the caller's body sets the media type.
 */
package cn.branonex.qingmang.api;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Image upload: the file is the body; success is code 0 with data.temp naming the stored file. */
public interface AvatarService {

    @POST("upload/image")
    Call<JsonObject> upload(@Query("type") int type, @Body RequestBody file);
}
