/*
 * Builds the action sheets managers use: one with the delete and ban actions the user's power
 * allows, and one listing the reasons from resources.
 */
package com.dratetia.libraries.clforum.utils;

import android.content.Context;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.widget.dialog.ActionSheetDialog;

/** The sheets a manager acts on a reply with. */
public final class ManageDialogs {

    private ManageDialogs() {
    }

    /**
     * Delete (action 1) and ban or unban (action 2). power 0 allows both; otherwise bit 1 allows
     * deleting and bit 2 banning.
     */
    public static ActionSheetDialog createManageDialog(Context context, int isBan, int power) {
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        // Examples: power 3 shows both items, 1 only delete, 2 only ban, and 4 neither, which
        // leaves an empty sheet.
        if (power == 0 || (power & 1) != 0) {
            dialog.addItem("删除", 1);
        }
        if (power == 0 || (power & 2) != 0) {
            // isBan 1 marks a user already banned, so the item offers to lift the ban; any other
            // value offers delete-and-ban under the same action 2.
            dialog.addItem(isBan == 1 ? "取消关小黑屋" : "删除并关小黑屋", 2);
        }
        return dialog;
    }

    /** The reasons to pick from. */
    public static ActionSheetDialog createReasonDialog(Context context) {
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        String[] reasons = context.getResources().getStringArray(R.array.clforum_manage_reasons);
        for (int i = 0; i < reasons.length; i++) {
            // Each reason's id is its index in the array; TopicReportHelper reads the chosen
            // reason back as text by position.
            dialog.addItem(reasons[i], i);
        }
        return dialog;
    }
}
