/*
 * Fetches invitation info, shows the reward in the header and the rules as rows, then enables the
 * button, which opens a QR screen for the received link.
 */
package cn.branonex.qingmang.ui.task.fragment;

import android.view.View;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.model.task.InviteData;
import cn.branonex.qingmang.model.task.TaskResponse;
import cn.branonex.qingmang.ui.task.InviteQRActivity;

/** How inviting pays, with the rules; the button shows the invitation link as a QR code. */
public class InviteListFragment extends TaskBaseFragment {

    public static InviteListFragment newInstance() {
        return new InviteListFragment();
    }

    @Override
    protected void load() {
        actionButton.setText(R.string.task_invite_qr);
        // Disabled until the info arrives, because the button needs its link; after a failure it
        // stays disabled.
        actionButton.setEnabled(false);
        api.getInviteInfo().enqueue(new TaskCallback<TaskResponse<InviteData>>() {
            @Override
            protected void onSuccess(final TaskResponse<InviteData> body) {
                headerView.setText(getString(R.string.task_invite_reward, body.data.reward));
                showRows(body.data.rules);
                actionButton.setEnabled(true);
                // The click handler is set only after success and captures this answer's url.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InviteQRActivity.start(getActivity(), body.data.url);
                    }
                });
            }
        });
    }
}
