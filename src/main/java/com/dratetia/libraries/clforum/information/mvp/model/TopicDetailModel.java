/*
 * Fetches one article by tid through AtlasApi. load uses the gallery detail endpoint and loadTopic
 * uses the general topic endpoint; both are asynchronous, with results arriving through the
 * callback.
 */
package com.dratetia.libraries.clforum.information.mvp.model;

import com.dratetia.libraries.clforum.model.information.InformationModel;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Callback;

/** Loads a gallery article. */
public class TopicDetailModel {
    public void load(String tid, Callback<InformationModel> callback) {
        ServiceLocator.get(AtlasApi.class).getAtlas(tid).enqueue(callback);
    }

    /** Any topic, not only a gallery. */
    public void loadTopic(String tid, Callback<InformationModel> callback) {
        ServiceLocator.get(AtlasApi.class).getTopic(tid).enqueue(callback);
    }
}
