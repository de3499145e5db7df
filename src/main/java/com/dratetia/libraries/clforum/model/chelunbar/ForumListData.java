/*
 * Wraps the list of forums carried in a ForumListResponse, read only through getForum.
 */
package com.dratetia.libraries.clforum.model.chelunbar;

import com.dratetia.libraries.clforum.model.forum.ForumModel;

import java.util.List;

/** The forums a user can post in. */
public class ForumListData {
    private List<ForumModel> forum;

    public List<ForumModel> getForum() {
        return forum;
    }
}
