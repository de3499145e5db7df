package com.dratetia.libraries.clforum.api;

import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.ForumFragment;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.dratetia.ReplyMeMsgModel;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.question.TagListResponse;
import com.dratetia.libraries.clforum.model.dratetia.TopicPostResponse;
import com.dratetia.libraries.clforum.model.dratetia.TopicSubmitResponse;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.libraries.clforum.model.chelunbar.ForumListResponse;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The forum's backend calls. */
public interface ForumService {

    /** The headline feed of a channel; without cateId, the feed of every channel. */
    @GET("headline/list")
    Call<ApiResponse<List<HeadLineModel>>> getHeadlines(@Query("cate_id") String cateId);

    /** Posts a topic (type 1) or a question (type 2); extras holds the pictures, voice, video, place and so on. */
    @FormUrlEncoded
    @POST("topic/create")
    Call<TopicPostResponse> createTopic(@Field("title") String title, @Field("content") String content,
                                        @Field("fid") String fid, @Field("tag_id") String tagId,
                                        @Field("type") int type, @Field("exposure_type") String exposureType,
                                        @Field("exposure_carno") String exposureCarno,
                                        @FieldMap Map<String, String> extras);

    /** Replies to a topic, quoting post `quote` (0: none), with pictures img[i] (server paths). */
    @FormUrlEncoded
    @POST("reply/create")
    Call<TopicSubmitResponse> createReply(@Field("tid") String tid, @Field("content") String content,
                                          @Field("quote") int quote, @FieldMap Map<String, String> images,
                                          @Field("at_friend") String atFriend, @Field("sound") String voicePath);
    /** Collects (type 1) a topic for the signed-in user. */
    @FormUrlEncoded
    @POST("topic/collect")
    Call<AdmireResponse> collectTopic(@Field("tid") String tid, @Field("type") int type);
    /** The headlines labelled with a tag. */
    @GET("headline/tag")
    Call<ApiResponse<List<HeadLineModel>>> getTagHeadlines(@Query("tag_id") int tagId);
    /** The headlines a feature (album) collects, in its order. */
    @GET("feature/headlines")
    Call<ApiResponse<List<HeadLineModel>>> getFeatureHeadlines(@Query("feature_id") String featureId);
    /** The headlines of one publisher (information account). */
    @GET("publisher/headlines")
    Call<ApiResponse<List<HeadLineModel>>> getPublisherHeadlines(@Query("publisher_id") String publisherId);
    /** A post's floors from floor `lc` (1: the first), with the post; by post id or by activity id. */
    @GET("topic/floors")
    Call<ApiResponse<ForumFragment.FloorPage>> getTopicFloors(@Query("tid") String tid, @Query("act_id") String actId, @Query("lc") String lc);
    /** The users who liked a topic, or who signed up for an activity. */
    @GET("topic/admirers")
    Call<ApiResponse<List<UserInfo>>> getZanList(@Query("tid") String tid, @Query("act_id") String actId);
    /** The signed-in user's replies. */
    @GET("reply/mine")
    Call<ApiResponse<List<ReplyMeMsgModel>>> getMyReplies();
    /** The replies to the signed-in user's posts and topics. */
    @GET("reply/to_me")
    Call<ApiResponse<List<ReplyMeMsgModel>>> getRepliesToMe();
    /** The question tags and the time (seconds) the server last changed them. */
    @GET("question/tags")
    Call<TagListResponse> getTagList(@Query("update_time") long serverUpdateTime);
    /** The questions of a list type (5: unsolved). */
    @GET("question/list")
    Call<ApiResponse<List<ForumTopicModel>>> getQuestions(@Query("type") int type);
    /** Changes a topic of the signed-in user; extras holds pictures, voice, votes and video as createTopic's. */
    @FormUrlEncoded
    @POST("topic/update")
    Call<TopicSubmitResponse> updateTopic(@Field("auto_comment") String autoComment, @Field("title") String title,
                                          @Field("content") String content, @Field("fid") String fid, @Field("tid") String tid,
                                          @Field("tag_id") String tagId, @Field("at_friend") String atFriend,
                                          @FieldMap Map<String, Object> extras);
    /** Starts an activity (start_time in seconds, location, a_lat/a_lng, gid, content, ...); data.act2_id names it. */
    @FormUrlEncoded
    @POST("activity/create")
    Call<JsonObject> createActivity(@FieldMap Map<String, String> params);
    /** The forums a user (none: every user) can post in, a page of `limit` from `pos`. */
    @GET("forum/list")
    Call<ForumListResponse> getForumList(@Query("uid") String uid, @Query("limit") int limit,
                                         @Query("pos") String pos, @Query("type") String type);
}
