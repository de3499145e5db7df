/*
 * Wraps a single-choice list dialog from DialogBuilder. setForums builds the names, checks the
 * forum whose fid equals the constructor's id, and shows the dialog at once. A pick dismisses it
 * and passes that forum to the select listener; cancelling without a pick calls the cancel
 * listener instead. Both listeners should be set before setForums, since the dialog is built and
 * shown there.
 */
package com.dratetia.libraries.clforum.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.dratetia.libraries.clforum.model.forum.ForumModel;
import com.dratetia.libraries.clui.dialog.DialogBuilder;

import java.util.List;

/** Lists the user's forums to post in, the current one checked; closing it unchosen cancels. */
public class ForumPickerDialog {

    public interface OnForumSelectedListener {
        void onForumSelected(ForumModel forum);
    }

    public interface OnForumCancelListener {
        void onCancel();
    }

    private final Context context;
    private final String forumId;
    private OnForumSelectedListener selectListener;
    private OnForumCancelListener cancelListener;

    /**
     * forumName is not kept; only the id decides which row is checked.
     */
    public ForumPickerDialog(Context context, String forumId, String forumName) {
        this.context = context;
        this.forumId = forumId;
    }

    public void setOnSelectListener(OnForumSelectedListener listener) {
        selectListener = listener;
    }

    public void setCancelListener(OnForumCancelListener listener) {
        cancelListener = listener;
    }

    /** Shows the forums. */
    public void setForums(final List<ForumModel> forums) {
        String[] names = new String[forums.size()];
        // Stays -1, no row checked, when the id is null or matches none of the forums.
        int checked = -1;
        for (int i = 0; i < forums.size(); i++) {
            names[i] = forums.get(i).getName();
            // A later match overwrites an earlier one, so with duplicate fids the last row is
            // checked.
            if (forums.get(i).getFid() != null && forums.get(i).getFid().equals(forumId)) {
                checked = i;
            }
        }
        DialogBuilder.with(context).setTitle("选择车轮会").setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss is not a cancel, so a pick never reaches the cancel listener.
                dialog.dismiss();
                if (selectListener != null) {
                    // which indexes the list captured when the dialog was built, so that list must
                    // keep its order while the dialog is open.
                    selectListener.onForumSelected(forums.get(which));
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        }).show();
    }
}
