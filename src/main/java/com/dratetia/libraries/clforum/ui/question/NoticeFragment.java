/*
 * Keeps its notice in the tag argument and never requests anything: load only sets the loaded flag
 * and ends the loading state, so the notice header is the whole content.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.os.Bundle;
import android.text.TextUtils;

/** A tab that shows a notice, at first the one it is made with, then the one its host hands it; it lists no questions. */
public class NoticeFragment extends QuestionListFragment {

    public static NoticeFragment newInstance(String notice, int position) {
        // load is overridden, so the type is never read and 0 is passed.
        return with(new NoticeFragment(), 0, notice, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(getArguments().getString("tag"))) {
            // At this point there is no view yet, so the text is only stored; onCreateView adds it
            // as the list header.
            setNoticeText(getArguments().getString("tag"));
        }
    }

    @Override
    protected void load() {
        loaded = true;
        // With the notice header in place, clear hides the empty tip.
        clear();
    }
}
