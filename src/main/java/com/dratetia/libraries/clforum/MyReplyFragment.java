/*
 * Lists the signed-in user's replies as plain text rows in a ListView. A tip view shows loading
 * errors or the empty state. The list is fetched once, each time the view is created. Subclasses
 * change what is fetched by overriding request and how each reply reads by overriding row, and
 * reuse the rest of the screen.
 */
package com.dratetia.libraries.clforum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.dratetia.ReplyMeMsgModel;
import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The signed-in user's replies: the topic each was left in, and the reply. */
public class MyReplyFragment extends Fragment {

    public static MyReplyFragment newInstance() {
        return new MyReplyFragment();
    }

    /**
     * Overridden by subclasses to fetch a different reply list with the same response shape.
     */
    protected Call<ApiResponse<List<ReplyMeMsgModel>>> request(ForumService service) {
        return service.getMyReplies();
    }

    protected String row(ReplyMeMsgModel reply) {
        // For example, topic "A" and reply "B" give "【A】B". A missing topic or post drops its part
        // and leaves an empty string in its place.
        return (reply.getTopic() == null ? "" : "【" + reply.getTopic().getTitle() + "】")
                + (reply.getPost() == null ? "" : reply.getPost().getContent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clforum_fragment_user_list, container, false);
        final ListView listView = (ListView) view.findViewById(R.id.user_list);
        final TextView tipView = (TextView) view.findViewById(R.id.user_list_tip);
        // The tip view shows only while the adapter holds no rows, so the same view serves for
        // errors and for the empty list.
        listView.setEmptyView(tipView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.clforum_forum_floor);
        listView.setAdapter(adapter);
        request(ServiceLocator.get(ForumService.class)).enqueue(new Callback<ApiResponse<List<ReplyMeMsgModel>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<ReplyMeMsgModel>>> call, Response<ApiResponse<List<ReplyMeMsgModel>>> response) {
                ApiResponse<List<ReplyMeMsgModel>> body = response.body();
                if (body == null || body.getCode() != 1) {
                    // Without a body the tip shows a fixed failure text. Otherwise it shows the
                    // server's message.
                    tipView.setText(body == null ? "加载失败" : body.getMsg());
                    return;
                }
                // Set before the rows are added. It shows only if the data turns out to be empty.
                tipView.setText("暂无回复");
                for (ReplyMeMsgModel reply : body.getData()) {
                    adapter.add(row(reply));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<ReplyMeMsgModel>>> call, Throwable t) {
                // A network failure also leaves the list empty, so this text is what the user
                // sees.
                tipView.setText("网络错误");
            }
        });
        return view;
    }
}
