/*
 * Two ways to fetch replies: loadReplies gets AtlasApi's reply list as raw objects, and loadPage
 * gets one page at a time through ForumService. Both enqueue the call and return at once.
 */
package com.dratetia.libraries.clforum.information.mvp.model;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.ReplyListResponse;
import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Callback;

/** The replies of a topic, as the server lists them. */
public class ReplyModel {
    public void loadReplies(String tid, Callback<ApiResponse<List<Object>>> callback) {
        ServiceLocator.get(AtlasApi.class).getReplies(tid).enqueue(callback);
    }

    /** A page of the replies in floor order (sort 1) or newest first (0); pos null: the first page. */
    public void loadPage(String tid, String pos, int limit, int sort, Callback<ReplyListResponse> callback) {
        // limit and sort are turned into strings for the call. The other null arguments are passed
        // through unchanged.
        ServiceLocator.get(ForumService.class).getReplies("post/byctime", null, tid, null, String.valueOf(limit),
                String.valueOf(sort), null, pos).enqueue(callback);
    }
}
