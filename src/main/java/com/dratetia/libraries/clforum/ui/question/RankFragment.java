/*
 * Builds a RecyclerView in code, backed by the users list, and fills it from getQuestionRank for
 * the type argument. When the reply succeeds, the users list is replaced by the reply's ranked
 * users, the adapter is redrawn and the reply's own user goes to a RankFragmentListener activity.
 * Nothing else refreshes the list: a failed or unsuccessful reply leaves it empty and the listener
 * uncalled.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** One rank list (type 1: week, 2: month) of question answerers; tells the host the signed-in user's place. */
public class RankFragment extends Fragment {

    public interface RankFragmentListener {
        void onUserInfoLoaded(UserInfo userInfo);
    }

    /** The ranked users, and the signed-in user's rank (today, yesterday) or null. */
    public static class RankData {
        /**
         * May be null in a reply; the users list is then left empty.
         */
        private List<UserInfo> list;
        /**
         * Passed to the listener as it is, null included.
         */
        private UserInfo user;
    }

    /**
     * The adapter's backing list; it belongs to the fragment, so it outlives a view and is cleared
     * before each reply's users are added.
     */
    private final List<UserInfo> users = new ArrayList<>();

    public static RankFragment newInstance(int type) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous subclass, since ViewHolder is abstract; the row is cast to TextView
                // when bound, so the row layout's root must be a TextView.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clforum_detail_text_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The rank is the position plus one, so the first row reads "1  nick  采纳12", with
                // two spaces between the parts.
                UserInfo user = users.get(position);
                ((TextView) holder.itemView).setText((position + 1) + "  " + user.getNick() + "  采纳" + user.getAdopts());
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
        ServiceLocator.get(ForumService.class).getQuestionRank(getArguments().getInt("type")).enqueue(new Callback<ApiResponse<RankData>>() {
            @Override
            public void onResponse(Call<ApiResponse<RankData>> call, Response<ApiResponse<RankData>> response) {
                ApiResponse<RankData> body = response.body();
                // isAdded drops a reply that arrives after the fragment was removed, when there is
                // no activity to tell.
                if (body == null || body.getCode() != 1 || body.getData() == null || !isAdded()) {
                    return;
                }
                // Cleared first, so a recreated view's request does not duplicate users.
                users.clear();
                if (body.getData().list != null) {
                    users.addAll(body.getData().list);
                }
                // list is the view built in this call; the reply redraws it through its own
                // adapter.
                list.getAdapter().notifyDataSetChanged();
                if (getActivity() instanceof RankFragmentListener) {
                    ((RankFragmentListener) getActivity()).onUserInfoLoaded(body.getData().user);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<RankData>> call, Throwable t) {
            }
        });
        return list;
    }
}
