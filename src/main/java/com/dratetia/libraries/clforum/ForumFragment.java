/*
 * Shows one post and its floors in a ListView: the post in a fixed header and the floors as text
 * rows. A "more" footer acts as both the status line and the button for the next page. Each load
 * asks ForumService for the page that starts at a given floor and sends the result to showPage.
 * showPage appends the rows, stores the next floor the server named, and may scroll to a target
 * row. The loading flag lets only one request run at a time, and nextFloor decides what a tap on
 * the footer asks for.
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
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One post (or an activity's post) and its floors, a page at a time from floor 1, or from floor
 * lcId when one is given. The first page scrolls to the floor replyId, or, opened positioned, past
 * the post to the floors.
 */
public class ForumFragment extends Fragment {

    /** A page of floors: the topic, the repliers by uid, the floors and the next floor to ask (none at the end). */
    public static class FloorPage {
        /**
         * Fields are filled from the response body by the network layer. pos is empty or null on
         * the last page.
         */
        ForumTopicModel topic;
        Map<String, UserInfo> user;
        List<ReplyToMeModel> post;
        String pos;
    }

    private ListView listView;
    private TextView titleView;
    private TextView contentView;
    private TextView moreView;
    private ArrayAdapter<String> adapter;
    /**
     * Every floor shown so far, in list order. Its size doubles as the list position of the newest
     * row, because the header takes position 0.
     */
    private final List<ReplyToMeModel> floors = new ArrayList<>();
    /**
     * The floor a footer tap will request. It is null when there is nothing to request.
     */
    private String nextFloor;
    /**
     * Set while a request runs so repeated footer taps do not start a second one.
     */
    private boolean loading;

    /**
     * Adds the topic id and the flag to open past the post, on top of the shared arguments.
     */
    public static ForumFragment newInstanceForTiezi(String tieziId, String forumId, String lcId, String replyId, boolean isPosition) {
        ForumFragment fragment = newInstance(forumId, lcId, replyId);
        fragment.getArguments().putString("tid", tieziId);
        fragment.getArguments().putBoolean("position", isPosition);
        return fragment;
    }

    /**
     * An activity page uses act_id instead of a tid, and never sets the position flag.
     */
    public static ForumFragment newInstanceForActivity(String activityId, String forumId, String lcId, String replyId) {
        ForumFragment fragment = newInstance(forumId, lcId, replyId);
        fragment.getArguments().putString("act_id", activityId);
        return fragment;
    }

    private static ForumFragment newInstance(String forumId, String lcId, String replyId) {
        Bundle args = new Bundle();
        args.putString("fid", forumId);
        args.putString("lc_id", lcId);
        args.putString("reply_id", replyId);
        ForumFragment fragment = new ForumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clforum_fragment_forum, container, false);
        listView = (ListView) view.findViewById(R.id.forum_list);
        View head = inflater.inflate(R.layout.clforum_forum_head, listView, false);
        titleView = (TextView) head.findViewById(R.id.forum_title);
        contentView = (TextView) head.findViewById(R.id.forum_content);
        moreView = (TextView) inflater.inflate(R.layout.clforum_forum_more, listView, false);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when nextFloor is empty, for example at the end of the list
                // or after a server-side error.
                if (!TextUtils.isEmpty(nextFloor)) {
                    load(nextFloor);
                }
            }
        });
        // The header and footer are not selectable, so taps on them only reach the footer's own
        // listener.
        listView.addHeaderView(head, null, false);
        listView.addFooterView(moreView, null, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.clforum_forum_floor);
        listView.setAdapter(adapter);
        String lcId = getArguments().getString("lc_id");
        // Starts at floor 1 unless a start floor was passed.
        load(lcId != null ? lcId : "1");
        return view;
    }

    private void load(final String floor) {
        // Ignores the call while another page is still loading.
        if (loading) {
            return;
        }
        loading = true;
        moreView.setText("正在加载...");
        ServiceLocator.get(ForumService.class).getTopicFloors(getArguments().getString("tid"),
                getArguments().getString("act_id"), floor).enqueue(new Callback<ApiResponse<FloorPage>>() {
            @Override
            public void onResponse(Call<ApiResponse<FloorPage>> call, Response<ApiResponse<FloorPage>> response) {
                // The flag is cleared before the isAdded check, so a response that arrives after
                // detach still frees it.
                loading = false;
                ApiResponse<FloorPage> body = response.body();
                if (!isAdded()) {
                    return;
                }
                if (body == null || body.getCode() != 1 || body.getData() == null) {
                    // A missing body keeps the same floor so the footer retries it. A server error
                    // clears nextFloor, so the footer only shows the server's message.
                    nextFloor = body == null ? floor : null;
                    moreView.setText(body == null ? "加载失败，点击重试" : body.getMsg());
                    return;
                }
                // The floor text is parsed as the number of the first row. Both the starting floor
                // and the server's pos must be numeric, or parseInt throws.
                showPage(body.getData(), Integer.parseInt(floor));
            }

            @Override
            public void onFailure(Call<ApiResponse<FloorPage>> call, Throwable t) {
                loading = false;
                if (isAdded()) {
                    moreView.setText("网络错误，点击重试");
                    // A network failure also keeps the floor, so a tap retries the same page.
                    nextFloor = floor;
                }
            }
        });
    }

    private void showPage(FloorPage page, int firstFloor) {
        if (page.topic != null) {
            titleView.setText(page.topic.getTitle());
            contentView.setText(page.topic.getContent());
        }
        String replyId = getArguments().getString("reply_id");
        // Only on the first page, and only when opened with the position flag, the default target
        // is list position 1, the first floor just below the header.
        int select = floors.isEmpty() && getArguments().getBoolean("position") ? 1 : -1;
        if (page.post != null) {
            for (ReplyToMeModel reply : page.post) {
                UserInfo user = page.user == null ? null : page.user.get(reply.getUid());
                // Rows are numbered from the requested floor upward. For example, a page asked
                // from floor 21 with three replies is labelled 21, 22 and 23.
                adapter.add((firstFloor++) + "楼 " + (user == null ? "" : user.getNick()) + "：" + reply.getContent());
                floors.add(reply);
                if (TextUtils.equals(replyId, reply.getPid())) {
                    // Targets the row of the reply whose pid equals reply_id. The floor count is
                    // that row's list position, so the third floor overall is position 3 and this
                    // overrides the default position. This check runs on every page.
                    select = floors.size();
                }
            }
        }
        // Stores the server's next floor so the footer can request it.
        nextFloor = page.pos;
        moreView.setText(TextUtils.isEmpty(nextFloor) ? "没有更多了" : "加载更多");
        if (select > 0) {
            listView.setSelection(select);
        }
    }
}
