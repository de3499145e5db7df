/*
 * Shows one question over its answers. onCreateView inflates the list, then requests the topic
 * detail for the feature_id argument. On success the question text becomes a non-selectable
 * header, the forum name goes to a TitleCallback activity, and a second request, started inside
 * the first reply, fetches the answers for the topic's fid and the same id and appends each to the
 * adapter. The answers request needs the fid from the detail, so it can only start after the
 * detail arrives.
 */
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
import com.dratetia.libraries.clforum.model.ReplyListResponse;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.topic.TopicDetailResponse;
import com.dratetia.support.network.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A question (the topic of feature_id) over its answers, the adopted one marked; its forum's name goes to the host's title. */
public class QuestionInfoFragment extends Fragment {

    public interface TitleCallback {
        void updateTitle(String cxName);
    }

    public static QuestionInfoFragment newInstance(String featureId) {
        Bundle args = new Bundle();
        args.putString("feature_id", featureId);
        QuestionInfoFragment fragment = new QuestionInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clforum_fragment_user_list, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.user_list);
        final TextView tipView = (TextView) view.findViewById(R.id.user_list_tip);
        // Rows are bare strings in the floor layout; the adapter starts empty and each add redraws
        // the list.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.clforum_forum_floor);
        listView.setAdapter(adapter);
        final ForumService service = ServiceLocator.get(ForumService.class);
        // The feature_id argument is used as the topic id for both the detail and the answers
        // request.
        final String tid = getArguments().getString("feature_id");
        service.getTopicDetail(tid, "0", "20").enqueue(new Callback<TopicDetailResponse>() {
            @Override
            public void onResponse(Call<TopicDetailResponse> call, Response<TopicDetailResponse> response) {
                TopicDetailResponse body = response.body();
                // A missing body shows the load-failed text; a code other than 1 or missing data
                // shows the server's own message.
                if (body == null || body.getCode() != 1 || body.getData() == null) {
                    tipView.setText(body == null ? "加载失败" : body.getMsg());
                    return;
                }
                // Hidden as soon as the detail arrives, even if no answers follow.
                tipView.setVisibility(View.GONE);
                ForumTopicModel topic = body.getData().getTopic();
                TextView question = (TextView) inflater.inflate(R.layout.clforum_forum_floor, listView, false);
                // Just the title when there is no content, otherwise the title, a line break and
                // the content.
                question.setText(topic.getTitle() + (topic.getContent() == null ? "" : "\n" + topic.getContent()));
                // Passing false makes the header not selectable, so tapping the question does
                // nothing.
                listView.addHeaderView(question, null, false);
                // Checked when the reply arrives; a detached fragment has no activity, and the
                // title is then left unchanged.
                if (getActivity() instanceof TitleCallback && body.getData().getForum() != null) {
                    ((TitleCallback) getActivity()).updateTitle(body.getData().getForum().getName());
                }
                // Started inside the detail reply because it needs the topic's fid.
                service.getReplies("post/byctime", topic.getFid(), tid, "0", "20", null, null, null).enqueue(new Callback<ReplyListResponse>() {
                    @Override
                    public void onResponse(Call<ReplyListResponse> call, Response<ReplyListResponse> response) {
                        ReplyListResponse replies = response.body();
                        // Any failure here leaves only the question header; the tip was already
                        // hidden, so nothing says that the answers did not load.
                        if (replies != null && replies.getCode() == 1 && replies.getData() != null) {
                            for (ReplyToMeModel answer : replies.getData().getPost()) {
                                // good_answer equal to 1 marks the adopted answer: content X then
                                // shows as 【最佳答案】X, and every other value shows the content alone.
                                adapter.add((answer.getGood_answer() == 1 ? "【最佳答案】" : "") + answer.getContent());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReplyListResponse> call, Throwable t) {
                    }
                });
            }

            @Override
            public void onFailure(Call<TopicDetailResponse> call, Throwable t) {
                // Only a transport failure reaches this; server-side errors arrive in onResponse.
                tipView.setText("网络错误");
            }
        });
        return view;
    }
}
