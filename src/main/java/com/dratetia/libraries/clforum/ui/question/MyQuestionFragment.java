/*
 * Keeps all of QuestionListFragment's list behaviour and only swaps the request for getMyQuestions
 * with the type argument.
 */
package com.dratetia.libraries.clforum.ui.question;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;

/** The signed-in user's questions (0) or the questions the user answered (1). */
public class MyQuestionFragment extends QuestionListFragment {

    public static MyQuestionFragment newInstance(int type) {
        // Position -1 makes the list load as soon as its view is created instead of waiting for
        // onSelected.
        return with(new MyQuestionFragment(), type, null, -1);
    }

    @Override
    protected Call<ApiResponse<List<ForumTopicModel>>> request() {
        return ServiceLocator.get(ForumService.class).getMyQuestions(getArguments().getInt("type"));
    }
}
