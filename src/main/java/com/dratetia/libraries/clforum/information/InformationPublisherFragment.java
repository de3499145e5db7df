/*
 * Reuses HeadlineFragments but replaces its request with ForumService's publisher headline call,
 * keyed by the publisherId argument.
 */
package com.dratetia.libraries.clforum.information;

import com.dratetia.libraries.clforum.HeadlineFragments;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;

/** The headlines of one publisher (information account). */
public class InformationPublisherFragment extends HeadlineFragments {

    public static InformationPublisherFragment newInstance(String publisherId) {
        InformationPublisherFragment fragment = new InformationPublisherFragment();
        // The base arguments get no topic id and have the author flag off. publisherId is added to
        // the same Bundle.
        fragment.setArguments(HeadlineFragments.newInstance(false, null, false).getArguments());
        fragment.getArguments().putString("publisherId", publisherId);
        return fragment;
    }

    @Override
    protected Call<ApiResponse<List<HeadLineModel>>> request() {
        // The id is read from the arguments on every request, so each reload asks for the same
        // publisher.
        return ServiceLocator.get(ForumService.class).getPublisherHeadlines(getArguments().getString("publisherId"));
    }
}
