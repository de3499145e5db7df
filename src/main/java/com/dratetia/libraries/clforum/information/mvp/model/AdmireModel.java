/*
 * Two like calls on different services: admire posts to AtlasApi's gallery endpoint, and
 * admireTopic goes through ForumService. Both enqueue the Retrofit call and return at once; the
 * result comes through the callback.
 */
package com.dratetia.libraries.clforum.information.mvp.model;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.AdmireResponse;
import com.dratetia.libraries.clforum.model.forum.AdmireResultModel;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Callback;

/** Likes a topic for the signed-in user. */
public class AdmireModel {
    public void admire(String tid, Callback<AdmireResponse> callback) {
        ServiceLocator.get(AtlasApi.class).admire(tid).enqueue(callback);
    }

    /** The like the article screens share (topic/detail reports it). */
    public void admireTopic(String tid, Callback<AdmireResultModel> callback) {
        ServiceLocator.get(ForumService.class).admireTopic(tid).enqueue(callback);
    }
}
