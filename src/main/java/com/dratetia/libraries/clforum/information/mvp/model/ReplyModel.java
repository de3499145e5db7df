package com.dratetia.libraries.clforum.information.mvp.model;

import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Callback;

/** The replies of a topic, as the server lists them. */
public class ReplyModel {
    public void loadReplies(String tid, Callback<ApiResponse<List<Object>>> callback) {
        ServiceLocator.get(AtlasApi.class).getReplies(tid).enqueue(callback);
    }
}
