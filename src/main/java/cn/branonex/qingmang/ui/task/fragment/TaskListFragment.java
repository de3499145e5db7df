/*
 * Uses its own layout with a progress bar and two extra buttons. The task list, sign and
 * finish-task calls all answer with TaskSignData, so request sends any of them, and show redraws
 * the header, progress bar, sign button and task rows from the answer. tasks mirrors the row
 * order, so a tapped row finds its task.
 */
package cn.branonex.qingmang.ui.task.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.model.task.TaskSignData;
import cn.branonex.qingmang.ui.task.InviteMainActivity;
import cn.branonex.qingmang.ui.task.TaskExchangeActivity;
import cn.branonex.qingmang.ui.task.widget.TaskProgressbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The task centre: balance, the sign-in streak with its sign button, and the daily tasks; a tap
 * on a task not yet done today does it. Buttons lead to the exchange and the invitations.
 */
public class TaskListFragment extends TaskBaseFragment {

    /**
     * Looked up in load before any request is sent, so show never finds it null.
     */
    private TaskProgressbar progressbar;
    /**
     * Same order as the rows; replaced on every answer.
     */
    private final List<TaskSignData.SignInfo.SignTaskItem> tasks = new ArrayList<>();

    public static TaskListFragment newInstance() {
        return new TaskListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    @Override
    protected void load() {
        progressbar = (TaskProgressbar) getView().findViewById(R.id.taskProgressbar);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs in; the answer redraws the whole screen.
                request(api.sign());
            }
        });
        getView().findViewById(R.id.btnExchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskExchangeActivity.start(getActivity());
            }
        });
        getView().findViewById(R.id.btnInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteMainActivity.start(getActivity());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a finished task does nothing; any other is finished on the server and
                // the screen redrawn from the answer.
                if (!tasks.get(position).isFinished()) {
                    request(api.finishTask(tasks.get(position).getTask_id()));
                }
            }
        });
        // Initial fetch; until it answers, tasks is empty and there are no rows to tap.
        request(api.getTaskList());
    }

    private void request(Call<TaskSignData> call) {
        call.enqueue(new TaskCallback<TaskSignData>() {
            @Override
            protected void onSuccess(TaskSignData body) {
                show(body.data);
            }
        });
    }

    private void show(TaskSignData.SignInfo info) {
        headerView.setText(getString(R.string.task_gold, info.getGold()));
        progressbar.setTaskData(info);
        boolean signed = info.getToday_sign().isSigned();
        // Disabled once signed today, so sign is not sent twice from this screen.
        actionButton.setEnabled(!signed);
        // The signed label formats getLast_id into task_signed.
        actionButton.setText(signed ? getString(R.string.task_signed, info.getToday_sign().getLast_id())
                : getString(R.string.task_sign));
        // Cleared before filling so positions match the new rows.
        tasks.clear();
        tasks.addAll(info.getDaily_task());
        List<String> rows = new ArrayList<>();
        for (TaskSignData.SignInfo.SignTaskItem task : tasks) {
            // Done tasks use their own row format.
            rows.add(getString(task.isFinished() ? R.string.task_row_done : R.string.task_row,
                    task.getTitle(), task.getActivity_gold()));
        }
        showRows(rows);
    }
}
