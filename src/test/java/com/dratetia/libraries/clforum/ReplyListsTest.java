/*
 * Checks the user lists the forum shows against the stub server: a topic's likers, an activity's
 * sign-ups, and the signed-in user's own replies and the replies sent to them. Each test builds
 * the screen, polls its list adapter until the expected number of rows is there, and compares the
 * rows' string forms.
 */
package com.dratetia.libraries.clforum;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReplyListsTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    /** The rows of the screen's list once it has count of them. */
    private static List<Object> rows(Activity activity, int count) throws Exception {
        final ListAdapter adapter = ((ListView) activity.findViewById(R.id.user_list)).getAdapter();
        // Waits for exactly count rows, so a list with extra rows never ends the wait.
        waitFor(() -> adapter.getCount() == count);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    private static Activity replies(int type) {
        // ContainerActivity chooses its list by the type extra; the tests use 1 for the user's own
        // replies and 2 for replies to the user.
        return Robolectric.buildActivity(ContainerActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void likersAndSignUpsAreListed() throws Exception {
        Activity likes = Robolectric.buildActivity(TopicZanListActivity.class,
                new Intent().putExtra("tag_forum_id", "t2")).setup().get();
        assertEquals("[小白车主, 老司机]", rows(likes, 2).toString());
        // Given an activity id and a user id instead of a forum id, the same screen lists
        // sign-ups, and one row carries the organiser suffix.
        Activity signUps = Robolectric.buildActivity(TopicZanListActivity.class,
                new Intent().putExtra("tag_activity_id", "a1").putExtra("tag_activity_user_id", "u200")).setup().get();
        assertEquals("[山路骑手（发起人）, 小白车主]", rows(signUps, 2).toString());
    }

    @Test
    public void myRepliesAndRepliesToMeOfTheSignedInUser() throws Exception {
        // The list follows whoever is signed in when the screen is built, so each sign-in is
        // followed by a new screen.
        TestSupport.signIn("tok-u201", "u201");
        assertEquals("[【周日山路试驾活动】报名, 【周日山路试驾活动】几点结束]", rows(replies(1), 2).toString());
        TestSupport.signIn("tok-u200", "u200");
        assertEquals("[报名\n回复：周日山路试驾活动, 几点结束\n回复：欢迎]", rows(replies(2), 2).toString());
    }

    @Test
    public void signedOutIsAskedToSignIn() throws Exception {
        // A null user id leaves nobody signed in, and the screen shows its sign-in tip instead of
        // rows.
        TestSupport.signIn("tok-unknown", null);
        final TextView tip = (TextView) replies(2).findViewById(R.id.user_list_tip);
        waitFor(() -> "请先登录".equals(tip.getText().toString()));
    }
}
