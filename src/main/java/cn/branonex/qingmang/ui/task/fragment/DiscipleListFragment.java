/*
 * Fetches the invitee list once the view exists, then shows its size in the header and one row per
 * user with nickname and earned amount.
 */
package cn.branonex.qingmang.ui.task.fragment;

import android.view.View;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.model.task.TaskResponse;
import cn.branonex.qingmang.model.task.TaskUser;

import java.util.ArrayList;
import java.util.List;

/** The users the signed-in user invited, with the oil drops each has earned. */
public class DiscipleListFragment extends TaskBaseFragment {

    public static DiscipleListFragment newInstance() {
        return new DiscipleListFragment();
    }

    @Override
    protected void load() {
        // No action on this screen.
        actionButton.setVisibility(View.GONE);
        api.getDisciples().enqueue(new TaskCallback<TaskResponse<List<TaskUser>>>() {
            @Override
            protected void onSuccess(TaskResponse<List<TaskUser>> body) {
                // Counts the list itself; an empty list shows zero and no rows.
                headerView.setText(getString(R.string.task_disciple_count, body.data.size()));
                List<String> rows = new ArrayList<>();
                for (TaskUser user : body.data) {
                    rows.add(getString(R.string.task_disciple_row, user.nickname, user.gold));
                }
                showRows(rows);
            }
        });
    }
}
