/*
 * Shows a ZanListFragment in flContent, built from three string extras of the launching intent,
 * and titles the toolbar by which id was supplied.
 */
package com.dratetia.libraries.clforum;

import android.view.View;

import cn.branonex.qingmang.base.BaseActivity;

public class TopicZanListActivity extends BaseActivity {
    private String forumId;
    private String activityId;
    private String activityUserId;

    @Override
    public int getLayoutId() {
        return R.layout.clforum_activity_forum_candidate_list;
    }

    @Override
    public void initViews() {
        this.forumId = this.getIntent().getStringExtra("tag_forum_id");
        this.activityId = this.getIntent().getStringExtra("tag_activity_id");
        this.activityUserId = this.getIntent().getStringExtra("tag_activity_user_id");
        // A forum id takes precedence over an activity id; with neither, the toolbar keeps its
        // existing title.
        if (this.forumId != null) {
            this.getToolbar().setTitle("赞的车友");
        } else if (this.activityId != null) {
            this.getToolbar().setTitle("已报名的车友");
        }

        // replace swaps out whatever fragment flContent already holds.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, ZanListFragment.newInstance(this.forumId, this.activityId, this.activityUserId)).commit();
    }

    @Override
    public void onClick(View view) {

    }
}
