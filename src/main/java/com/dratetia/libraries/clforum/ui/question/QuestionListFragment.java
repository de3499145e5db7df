package com.dratetia.libraries.clforum.ui.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clui.ParallaxHeaderViewPager;
import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The questions of one list type (5: unsolved); the list starts below its host's parallax header. */
public class QuestionListFragment extends Fragment {

    public static QuestionListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clforum_fragment_user_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.user_list);
        final TextView tipView = (TextView) view.findViewById(R.id.user_list_tip);
        if (getActivity() instanceof ParallaxHeaderViewPager.ParallaxListener) {
            listView.setPadding(0, (int) ((ParallaxHeaderViewPager.ParallaxListener) getActivity()).getHeaderHeight(), 0, 0);
        }
        listView.setEmptyView(tipView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.clforum_forum_floor);
        listView.setAdapter(adapter);
        ServiceLocator.get(ForumService.class).getQuestions(getArguments().getInt("type")).enqueue(new Callback<ApiResponse<List<ForumTopicModel>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<ForumTopicModel>>> call, Response<ApiResponse<List<ForumTopicModel>>> response) {
                ApiResponse<List<ForumTopicModel>> body = response.body();
                if (body == null || body.getCode() != 1) {
                    tipView.setText(body == null ? "加载失败" : body.getMsg());
                    return;
                }
                tipView.setText("暂无问题");
                for (ForumTopicModel question : body.getData()) {
                    adapter.add(question.getTitle());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<ForumTopicModel>>> call, Throwable t) {
                tipView.setText("网络错误");
            }
        });
        return view;
    }
}
