/*
 * A dialog with one text field and an OK button that passes the typed friend name, formatted as a
 * mention, back to the owner.
 */
package com.dratetia.clshare.weiboatfriend;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dratetia.clshare.R;

/**
 * Picks a friend to mention: the name is typed in (no friend list can be fetched without the
 * Weibo SDK) and handed to the owner, which must be an OnFriendSelectedListener, as "@name ".
 */
public class AtFriendDialog extends Dialog {

    public interface OnFriendSelectedListener {
        void onFriendSelected(String friendName);
    }

    /**
     * The context must implement OnFriendSelectedListener, because the click handler casts it.
     */
    public AtFriendDialog(final Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.clshare_weibo_atfriend_dialog);
        final EditText name = (EditText) findViewById(R.id.clshare_atfriend_name);
        findViewById(R.id.clshare_atfriend_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed before the check, so input of only spaces counts
                // as empty.
                String friend = name.getText().toString().trim();
                if (!TextUtils.isEmpty(friend)) {
                    ((OnFriendSelectedListener) context).onFriendSelected("@" + friend + " ");
                }
                // The dialog closes whether or not a name was given.
                dismiss();
            }
        });
    }
}
