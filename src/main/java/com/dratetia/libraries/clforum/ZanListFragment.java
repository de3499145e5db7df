/*
 * Fetches the users tied to a topic or an activity and lists their nicknames. The row of the user
 * whose uid matches the organiser argument gets a marker. Loading runs once per created view, and
 * the tip view stands in for an empty list or an error.
 */
package com.dratetia.libraries.clforum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The users who liked a topic (forumId) or signed up for an activity; the activity's organiser is marked. */
public class ZanListFragment extends Fragment {

    /**
     * Both ids are passed on to the request unchanged, so the caller decides which one is set.
     * act_uid is used only to mark the organiser.
     */
    public static ZanListFragment newInstance(String forumId, String activityId, String activityUserId) {
        Bundle args = new Bundle();
        args.putString("tid", forumId);
        args.putString("act_id", activityId);
        args.putString("act_uid", activityUserId);
        ZanListFragment fragment = new ZanListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clforum_fragment_user_list, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.user_list);
        final TextView tipView = (TextView) view.findViewById(R.id.user_list_tip);
        listView.setEmptyView(tipView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.clforum_forum_floor);
        listView.setAdapter(adapter);
        // Both the tid and the act_id are sent, either of which may be null.
        ServiceLocator.get(ForumService.class).getZanList(getArguments().getString("tid"), getArguments().getString("act_id"))
                .enqueue(new Callback<ApiResponse<List<UserInfo>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<UserInfo>>> call, Response<ApiResponse<List<UserInfo>>> response) {
                        ApiResponse<List<UserInfo>> body = response.body();
                        if (body == null || body.getCode() != 1) {
                            // Without a body the tip shows a fixed failure text. Otherwise it
                            // shows the server's message.
                            tipView.setText(body == null ? "加载失败" : body.getMsg());
                            return;
                        }
                        // Set before the rows are added. It shows only if no users come back.
                        tipView.setText("还没有车友");
                        for (UserInfo user : body.getData()) {
                            // TextUtils.equals also treats two nulls as equal, so with no act_uid
                            // argument a user whose uid is null would be marked.
                            boolean organiser = TextUtils.equals(user.getUid(), getArguments().getString("act_uid"));
                            // The marker is appended to the nickname, for example "name（发起人）".
                            adapter.add(user.getNick() + (organiser ? "（发起人）" : ""));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<UserInfo>>> call, Throwable t) {
                        tipView.setText("网络错误");
                    }
                });
        return view;
    }
}
