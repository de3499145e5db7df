/*
 * Opens a single forum thread by hosting a ForumFragment built from intent extras that the static
 * start helpers write. A thread id takes priority and builds the thread variant, together with the
 * forum id, lcId, reply id and position flag. Without one, an activity id builds the activity
 * variant; with neither, the screen finishes. A "from" extra is copied into the fragment's
 * arguments, and both onResume and onActivityResult are forwarded to the ShareManager singleton.
 */
package com.dratetia.libraries.clforum;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dratetia.clshare.core.ShareManager;
import cn.branonex.qingmang.base.BaseActivity;

/**
 * 单帖界面
 */
public class ForumSingleActivity extends BaseActivity {
    private String tieziId;
    private String activityId;
    private String forumId;
    private String lcId;
    private String replyId;
    private boolean isPosition;

    @Override
    public int getLayoutId() {
        return R.layout.clforum_activity_forum_single;
    }

    public static void startByTiezi(Context context, String tieziId) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra("tag_tiezi_id", tieziId);
        context.startActivity(intent);
    }

    public static void startByTieziForum(Context context, String tieziId, String forumId) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra("tag_tiezi_id", tieziId);
        intent.putExtra("tag_forum_id", forumId);
        context.startActivity(intent);
    }

    public static void startByTieziPosition(Context context, String tieziId, String forumId, boolean isPosition) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra("tag_tiezi_id", tieziId);
        intent.putExtra("tag_forum_id", forumId);
        intent.putExtra("tag_is_position", isPosition);
        context.startActivity(intent);
    }

    /**
     * topicId is stored under the forum id key, so initData reads it back as forumId. Keys are
     * case-sensitive, so "TAG_LC_ID" must stay in upper case to match initData.
     */
    public static void startByActivity(Context context, String activityId, String topicId, String lcId, String replyId) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra("tag_activity_id", activityId);
        intent.putExtra("tag_forum_id", topicId);
        intent.putExtra("TAG_LC_ID", lcId);
        intent.putExtra("tag_reply_id", replyId);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        this.tieziId = this.getIntent().getStringExtra("tag_tiezi_id");
        this.activityId = this.getIntent().getStringExtra("tag_activity_id");
        this.forumId = this.getIntent().getStringExtra("tag_forum_id");
        this.lcId = this.getIntent().getStringExtra("TAG_LC_ID");
        this.replyId = this.getIntent().getStringExtra("tag_reply_id");
        this.isPosition = this.getIntent().getBooleanExtra("tag_is_position", false);
        ForumFragment fragment = null;
        // If both ids are present, the thread id wins and the activity id is ignored.
        if(tieziId != null) {
            fragment = ForumFragment.newInstanceForTiezi(tieziId, forumId, lcId, replyId, isPosition);
        } else if(activityId != null) {
            fragment = ForumFragment.newInstanceForActivity(activityId, forumId, lcId, replyId);
        } else {
            // finish() does not end this method; the fragment stays null, so the transaction below
            // is skipped.
            finish();
        }

        if(fragment != null) {
            // The caller's "from" value, which may be null, is added to the fragment's arguments
            // before the commit, so the fragment can read it once it is created.
            fragment.getArguments().putString("from", getIntent().getStringExtra("from"));
            FragmentTransaction fm = this.getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.container, fragment);
            fm.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards every resume of this screen to the share manager singleton.
        ShareManager.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the share manager, whatever its request code.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }
}
