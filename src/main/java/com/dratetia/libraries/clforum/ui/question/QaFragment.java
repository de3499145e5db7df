/*
 * Base of the question pager pages: the host calls setNotice to hand over a notice and onSelected
 * when the page becomes current, and each subclass decides what those do.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.support.v4.app.Fragment;

import com.dratetia.libraries.clforum.model.question.NoticeItem;

/** A page of the question screens' pagers: shows the notice its host hands it, loads when first selected. */
public abstract class QaFragment extends Fragment {

    /** A host told which forum its pages' questions are asked in. */
    public interface ForumHost {
        /**
         * CarQaFragment passes the forum's fid as gid.
         */
        void setForumInfo(String gid, String name);
    }

    public abstract void setNotice(NoticeItem notice);

    public abstract void onSelected();
}
