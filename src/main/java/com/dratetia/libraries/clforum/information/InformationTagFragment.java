/*
 * Loads a tag's headlines through ForumService in place of the base request, with author display
 * on. When the headlines are loaded, it reads the tag name from the first one and passes it to the
 * activity, but only if the activity implements OnTagNameListener; any other host gets nothing.
 */
package com.dratetia.libraries.clforum.information;

import com.dratetia.libraries.clforum.HeadlineFragments;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.main.HeadLineModel;
import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;

/** The headlines labelled with one tag; tells the hosting screen the tag's name as the list gives it. */
public class InformationTagFragment extends HeadlineFragments {

    public interface OnTagNameListener {
        void onTagName(String tagName);
    }

    /** type is not used by the list. */
    public static InformationTagFragment newInstance(int tagId, String tagName, int type) {
        InformationTagFragment fragment = new InformationTagFragment();
        // tagName and type are not stored; the name passed to the host comes from the loaded
        // items.
        fragment.setArguments(HeadlineFragments.newInstance(false, null, true).getArguments());
        fragment.getArguments().putInt("tagId", tagId);
        return fragment;
    }

    @Override
    protected Call<ApiResponse<List<HeadLineModel>>> request() {
        return ServiceLocator.get(ForumService.class).getTagHeadlines(getArguments().getInt("tagId"));
    }

    @Override
    protected void onLoaded(List<HeadLineModel> items) {
        // The instanceof check also covers a detached fragment, where getActivity() returns null.
        if (getActivity() instanceof OnTagNameListener) {
            ((OnTagNameListener) getActivity()).onTagName(items.get(0).tag);
        }
    }
}
