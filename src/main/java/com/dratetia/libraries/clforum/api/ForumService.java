package com.dratetia.libraries.clforum.api;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The forum's backend calls. */
public interface ForumService {

    /** The headline feed of a channel; without cateId, the feed of every channel. */
    @GET("headline/list")
    Call<ApiResponse<List<HeadLineModel>>> getHeadlines(@Query("cate_id") String cateId);

    /** The headlines labelled with a tag. */
    @GET("headline/tag")
    Call<ApiResponse<List<HeadLineModel>>> getTagHeadlines(@Query("tag_id") int tagId);

    /** The headlines a feature (album) collects, in its order. */
    @GET("feature/headlines")
    Call<ApiResponse<List<HeadLineModel>>> getFeatureHeadlines(@Query("feature_id") String featureId);

    /** The headlines of one publisher (information account). */
    @GET("publisher/headlines")
    Call<ApiResponse<List<HeadLineModel>>> getPublisherHeadlines(@Query("publisher_id") String publisherId);
}
