/*
 * Tracks @-mentions as AtSpan marks in the edited text: setAtFriends marks them, getAtFriend reads
 * them back, and a watcher reports a typed @ and changes in the mark count. The watcher reads the
 * listener field at each edit, so replacing or releasing the listener takes effect without
 * removing the watcher.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.text.span.AtSpan;

import java.util.LinkedHashMap;
import java.util.Map;

/** The edit field of posts and replies, in which @-mentions are AtSpan marks. */
public class AtRichEditText extends RichEditText {

    /** Told when an @ is typed and when the number of mentions changes. */
    public interface OnAtChangeListener {
        void onAtInput();

        void onAtCountChanged(int count);
    }

    private static final int AT_COLOR = 0xFF3A7BD5;
    private OnAtChangeListener onAtChangeListener;
    private int atCount;

    public AtRichEditText(Context context) {
        super(context);
    }

    public AtRichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAtChangeListener(OnAtChangeListener listener) {
        // A watcher is added only while no listener is held; a later listener reuses the same
        // watcher.
        if (onAtChangeListener == null) {
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A count of 1 means one character was inserted, so an @ inside pasted or
                    // multi-character input is not reported.
                    if (onAtChangeListener != null && count == 1 && s.charAt(start) == '@') {
                        onAtChangeListener.onAtInput();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int count = s.getSpans(0, s.length(), AtSpan.class).length;
                    if (onAtChangeListener != null && count != atCount) {
                        onAtChangeListener.onAtCountChanged(count);
                    }
                    // Kept up to date even without a listener, so a later listener hears only real
                    // changes.
                    atCount = count;
                }
            });
        }
        onAtChangeListener = listener;
    }

    /** Marks each "@name" of the text whose name the map holds (uid to name) as a mention of that uid. */
    public void setAtFriends(Map<String, String> friends) {
        Editable text = getText();
        for (Map.Entry<String, String> friend : friends.entrySet()) {
            String mention = "@" + friend.getValue();
            // Searching again from i + 1 finds every occurrence: "@Ann hi @Ann" gets two spans.
            for (int i = text.toString().indexOf(mention); i >= 0; i = text.toString().indexOf(mention, i + 1)) {
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the mention.
                text.setSpan(new AtSpan(friend.getKey(), AT_COLOR), i, i + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** The users mentioned: uid to name. */
    public Map<String, String> getAtFriend() {
        Map<String, String> friends = new LinkedHashMap<>();
        Editable text = getText();
        for (AtSpan span : text.getSpans(0, text.length(), AtSpan.class)) {
            // Skips the @ at the span start; entries are keyed by uid, so a user marked twice
            // appears once, with the text of the last span read.
            friends.put(span.getUid(), text.subSequence(text.getSpanStart(span) + 1, text.getSpanEnd(span)).toString());
        }
        return friends;
    }

    public void release() {
        onAtChangeListener = null;
    }
}
