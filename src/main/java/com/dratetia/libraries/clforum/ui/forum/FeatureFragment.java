/*
 * Reuses HeadlineFragments with its own request. newInstance stores the feature id in the
 * arguments, and request sends that id to ForumService.getFeatureHeadlines.
 */
package com.dratetia.libraries.clforum.ui.forum;

import com.dratetia.libraries.clforum.HeadlineFragments;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;

/** The headlines a feature (album) collects. */
public class FeatureFragment extends HeadlineFragments {

    public static FeatureFragment newInstance(String featureId) {
        FeatureFragment fragment = new FeatureFragment();
        // Takes the bundle that HeadlineFragments.newInstance built and adds featureId to that
        // same bundle, so request can read it later through getArguments.
        fragment.setArguments(HeadlineFragments.newInstance(false, null, true).getArguments());
        fragment.getArguments().putString("featureId", featureId);
        return fragment;
    }

    @Override
    protected Call<ApiResponse<List<HeadLineModel>>> request() {
        return ServiceLocator.get(ForumService.class).getFeatureHeadlines(getArguments().getString("featureId"));
    }
}
