/*
 * Loads new-car questions through its own load instead of the base request. load calls
 * getNewCarQuestions with the type argument, passes the reply's forum to a ForumHost activity, and
 * hands the reply and its topics to the inherited show. Loading starts as soon as the view exists,
 * through onSelected, which skips the request once loaded is set.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.os.Bundle;
import android.view.View;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.question.NewCarQuestions;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The new-car questions, hot (0) or latest (1), loaded when shown; tells its host the forum they are asked in. */
public class CarQaFragment extends QuestionListFragment {

    public static CarQaFragment newInstance(int type, String tag, int position) {
        return with(new CarQaFragment(), type, tag, position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Goes through onSelected rather than load, so a page that already loaded does not request
        // again when its view is recreated.
        onSelected();
    }

    /**
     * Requests again whatever the loaded flag says.
     */
    public void refresh() {
        load();
    }

    @Override
    protected void load() {
        // Set before the reply arrives, so a selection while the request is pending does not start
        // a second one.
        loaded = true;
        ServiceLocator.get(ForumService.class).getNewCarQuestions(getArguments().getInt("type")).enqueue(new Callback<ApiResponse<NewCarQuestions>>() {
            @Override
            public void onResponse(Call<ApiResponse<NewCarQuestions>> call, Response<ApiResponse<NewCarQuestions>> response) {
                ApiResponse<NewCarQuestions> body = response.body();
                NewCarQuestions data = body == null ? null : body.getData();
                // The activity is checked when the reply arrives; a detached fragment gets null
                // here and the forum is not reported.
                if (data != null && data.getForum() != null && getActivity() instanceof ForumHost) {
                    ((ForumHost) getActivity()).setForumInfo(data.getForum().getFid(), data.getForum().getName());
                }
                // show itself reports a null body or a code other than 1, so the topics are listed
                // only on success.
                show(body, data == null ? null : data.getTopic());
            }

            @Override
            public void onFailure(Call<ApiResponse<NewCarQuestions>> call, Throwable t) {
                // Unlike the base load, which writes a network-error text, this goes through show
                // and displays the load-failed text.
                show(null, null);
            }
        });
    }
}
