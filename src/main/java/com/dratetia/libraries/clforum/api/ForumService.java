/*
 * Retrofit declarations for the forum backend, each returning a Call that the caller executes or
 * enqueues; paths resolve against the base URL of the Retrofit instance. GET methods send query
 * parameters, and Retrofit leaves out any that are null, so optional ids such as cateId or actId
 * can be passed as null. POST methods are form-encoded: @Field adds one field and @FieldMap adds
 * every map entry, which is how createTopic, createReply and updateTopic carry variable sets of
 * pictures and extras. getReplies and getLatestReplies take their path from the type argument,
 * encoded so that its slash stays a path separator.
 */
package com.dratetia.libraries.clforum.api;

import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.ForumFragment;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.dratetia.ReplyMeMsgModel;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.question.NewCarQuestions;
import com.dratetia.libraries.clforum.model.question.NoticeResponse;
import com.dratetia.libraries.clforum.model.question.QuestionResponse;
import com.dratetia.libraries.clforum.model.question.TagListResponse;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.ReplyListResponse;
import com.dratetia.libraries.clforum.model.dratetia.TopicPostResponse;
import com.dratetia.libraries.clforum.model.dratetia.TopicSubmitResponse;
import com.dratetia.libraries.clforum.model.forum.AdmireResultModel;
import com.dratetia.libraries.clforum.model.info.InfoDetailResponse;
import com.dratetia.libraries.clforum.model.info.InfoIdResponse;
import com.dratetia.libraries.clforum.model.info.RelevantResponse;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.libraries.clforum.model.topic.TopicDetailResponse;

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
import retrofit2.http.Path;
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
    /** The questions of a list type (1 recommended, 2 hot, 3 solved, 4 and 5 unsolved), of one tag when tag is set. */
    @GET("question/list")
    Call<ApiResponse<List<ForumTopicModel>>> getQuestions(@Query("type") int type, @Query("tag") String tag);

    /** An information article. */
    @GET("info/detail")
    Call<InfoDetailResponse> getInfoDetail(@Query("info_id") String infoId);
    /** The id of the article a topic belongs to, as data.info_tid. */
    @GET("info/tid")
    Call<InfoIdResponse> getInfoIdByTid(@Query("tid") String tid);
    /** The cars and topics related to an article. */
    @GET("info/relevant")
    Call<RelevantResponse> getRelevant(@Query("info_id") String infoId);
    /** A topic with its forum and the users who liked it. */
    @GET("topic/detail")
    Call<TopicDetailResponse> getTopicDetail(@Query("tid") String tid, @Query("start") String start, @Query("limit") String limit);
    /** A page of a topic's replies from the list `type` (post/byctime, post/bylz, post/byimg, post/byme); pos goes on from the last page. */
    @GET("{type}")
    Call<ReplyListResponse> getReplies(@Path(value = "type", encoded = true) String type, @Query("fid") String fid,
                                       @Query("tid") String tid, @Query("start") String start, @Query("limit") String limit,
                                       @Query("sort") String sort, @Query("filter") String filter, @Query("pos") String pos);
    /** The first page of a list of replies, newest first. */
    @GET("{type}/latest")
    Call<ReplyListResponse> getLatestReplies(@Path(value = "type", encoded = true) String type, @Query("fid") String fid,
                                             @Query("tid") String tid, @Query("start") String start, @Query("limit") String limit,
                                             @Query("sort") String sort, @Query("filter") String filter, @Query("pos") String pos);
    /**
     * Likes a topic for the signed-in user. Unlike the other like and unlike calls, its answer is
     * read as an AdmireResultModel, and cancelAdmireTopic undoes it.
     */
    @FormUrlEncoded
    @POST("topic/admire")
    Call<AdmireResultModel> admireTopic(@Field("tid") String tid);
    /**
     * Undoes admireTopic for the same tid.
     */
    @FormUrlEncoded
    @POST("topic/unadmire")
    Call<AdmireResponse> cancelAdmireTopic(@Field("tid") String tid);
    /**
     * Likes one reply for the signed-in user. The reply is named by pid and its topic by tid, both
     * sent as form fields, and the answer is a plain AdmireResponse, as for cancelAdmireReply.
     */
    @FormUrlEncoded
    @POST("reply/admire")
    Call<AdmireResponse> admireReply(@Field("tid") String tid, @Field("pid") String pid);
    /**
     * Undoes admireReply with the same tid and pid pair.
     */
    @FormUrlEncoded
    @POST("reply/unadmire")
    Call<AdmireResponse> cancelAdmireReply(@Field("tid") String tid, @Field("pid") String pid);
    /** The question's author takes a reply as the answer. */
    @FormUrlEncoded
    @POST("reply/adopt")
    Call<AdmireResponse> adoptAnswer(@Field("pid") String pid, @Field("tid") String tid);
    /** A manager deletes a reply with a reason; layer 1 also shuts its author out of the forum. */
    @FormUrlEncoded
    @POST("reply/delete")
    Call<AdmireResponse> deleteReply(@Field("tid") String tid, @Field("pid") String pid, @Field("layer") int layer, @Field("reason") String reason);
    /**
     * Deletes a reply the signed-in user wrote, so it needs only the topic and reply ids. Unlike
     * deleteReply, it sends no layer or reason.
     */
    @FormUrlEncoded
    @POST("reply/delete_own")
    Call<AdmireResponse> deleteOwnReply(@Field("tid") String tid, @Field("pid") String pid);
    /**
     * Lifts the ban on user uid in forum fid and sends a reason along, as deleteReply does when it
     * shuts an author out with layer 1.
     */
    @FormUrlEncoded
    @POST("user/unban")
    Call<AdmireResponse> unbanUser(@Field("fid") String fid, @Field("uid") String uid, @Field("reason") String reason);
    /**
     * Reports a post (pid) in topic tid with a reason, and type travels as an int form field.
     */
    @FormUrlEncoded
    @POST("topic/report")
    Call<AdmireResponse> reportTopic(@Field("pid") String pid, @Field("tid") String tid, @Field("reason") String reason, @Field("type") int type);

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

    /** The question home: banners, tags, notices and the recommended questions. */
    @GET("question/home")
    Call<QuestionResponse> getQuestionInfo();
    /** The new-car questions' notices and the number of people online. */
    @GET("question/notice")
    Call<NoticeResponse> getNotice();
    /** The new-car questions, hot (0) or latest (1), with their forum. */
    @GET("question/newcar")
    Call<ApiResponse<NewCarQuestions>> getNewCarQuestions(@Query("type") int type);
    /** The signed-in user's questions (0) or the questions the user answered (1). */
    @GET("question/mine")
    Call<ApiResponse<List<ForumTopicModel>>> getMyQuestions(@Query("type") int type);

    /** A page of the topics and articles whose title or content holds the keyword; pos goes on from the last page. */
    @GET("search/topics")
    Call<ApiResponse<com.dratetia.libraries.clforum.model.TopicPage<com.dratetia.libraries.clforum.model.main.FeedItem>>> searchTopics(@Query("keyword") String keyword, @Query("limit") int limit, @Query("pos") String pos);
    /** The question answerers ranked by adopted answers over a week (type 1) or a month (2), with the signed-in user's place. */
    @GET("question/rank")
    Call<ApiResponse<com.dratetia.libraries.clforum.ui.question.RankFragment.RankData>> getQuestionRank(@Query("type") int type);
}
