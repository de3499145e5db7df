/*
 * Retrofit declarations for author and tag calls, each returning a Call that the caller executes
 * or enqueues. GET methods send their parameters as query strings and POST methods send them as
 * form fields. Actions read an AdmireResponse, while lookups read an ApiResponse that wraps the
 * data.
 */
package com.dratetia.libraries.clforum.api;

import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.AuthorInfo;
import com.dratetia.libraries.clforum.model.TagPage;
import com.dratetia.libraries.clforum.model.TopicPage;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.libraries.clforum.model.main.TagModel;
import com.dratetia.libraries.clforum.model.main.TopicItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Authors (profile, topics, follow) and the signed-in user's followed tags. */
public interface AuthorApi {

    /**
     * Fetches one author's profile by id.
     */
    @GET("author/info")
    Call<ApiResponse<AuthorInfo>> getAuthorInfo(@Query("author_id") String authorId);

    /** A page of the author's topics after pos (null: the first page). */
    @GET("author/topics")
    Call<ApiResponse<TopicPage<TopicItem>>> getTopics(@Query("pos") String pos, @Query("author_id") String authorId);

    /**
     * Follows the author for the signed-in user; unfollow below undoes it with the same field.
     */
    @FormUrlEncoded
    @POST("author/follow")
    Call<AdmireResponse> follow(@Field("author_id") String authorId);

    @FormUrlEncoded
    @POST("author/unfollow")
    Call<AdmireResponse> unfollow(@Field("author_id") String authorId);

    /**
     * Fetches the tags the signed-in user follows.
     */
    @GET("tag/mine")
    Call<ApiResponse<List<TagModel>>> getMyTags();

    /** Each call gives the next batch of tags the user does not follow. */
    @GET("tag/recommend")
    Call<ApiResponse<TagPage<HeadLineModel.Tag>>> getRecommendTags();

    /** Replaces the followed tags with these comma-separated ids. */
    @FormUrlEncoded
    @POST("tag/save")
    Call<AdmireResponse> saveTags(@Field("ids") String ids);

    /**
     * Uses the same endpoint and field as cancelFollowTag.
     */
    @FormUrlEncoded
    @POST("tag/cancel")
    Call<AdmireResponse> cancelTag(@Field("tag_id") int tagId);

    /**
     * Follows one tag by its numeric id, and checkFollowTag reads the result back.
     */
    @FormUrlEncoded
    @POST("tag/follow")
    Call<AdmireResponse> followTag(@Field("tag_id") int tagId);

    @FormUrlEncoded
    @POST("tag/cancel")
    Call<AdmireResponse> cancelFollowTag(@Field("tag_id") int tagId);

    /** Code 1 when the user follows the tag. */
    @GET("tag/check")
    Call<AdmireResponse> checkFollowTag(@Query("tag_id") int tagId);
}
