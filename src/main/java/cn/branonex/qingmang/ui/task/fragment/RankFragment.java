/*
 * Shows one leaderboard, chosen by the type argument sent to the server, with a numbered row per
 * user in the order received.
 */
package cn.branonex.qingmang.ui.task.fragment;

import android.os.Bundle;
import android.view.View;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.model.task.TaskResponse;
import cn.branonex.qingmang.model.task.TaskUser;

import java.util.ArrayList;
import java.util.List;

/** A leaderboard: type 0 ranks the oil drops earned today, type 1 those earned in all. */
public class RankFragment extends TaskBaseFragment {

    public static RankFragment newInstance(int type) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        // Read back in load; a fragment made without newInstance has no arguments to read.
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void load() {
        actionButton.setVisibility(View.GONE);
        // No header or action button on this screen.
        headerView.setVisibility(View.GONE);
        api.getRank(getArguments().getInt("type")).enqueue(new TaskCallback<TaskResponse<List<TaskUser>>>() {
            @Override
            protected void onSuccess(TaskResponse<List<TaskUser>> body) {
                List<String> rows = new ArrayList<>();
                for (TaskUser user : body.data) {
                    // rows.size() + 1 taken before adding gives ranks from 1: the first user gets
                    // 1, the second 2.
                    rows.add(getString(R.string.task_rank_row, rows.size() + 1, user.nickname, user.gold));
                }
                showRows(rows);
            }
        });
    }
}
