/*
 * Opens one forum post through each of ForumSingleActivity's static starters and checks the floors
 * it loads from the test server. open() lets a starter launch from a plain host activity, then
 * builds ForumSingleActivity from the captured intent. What is under test is therefore the extras
 * each starter writes. Loads are asynchronous, so each test polls with waitFor until the list's
 * adapter reaches the expected state.
 */
package com.dratetia.libraries.clforum;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumSingleTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    /** Starts the screen through one of its starters, from another screen. */
    private static Activity open(java.util.function.Consumer<Activity> starter) {
        // A throwaway host gives the starter a real context, and Robolectric records the intents
        // it starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        return Robolectric.buildActivity(ForumSingleActivity.class,
                org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void postListsItsFloorsPageByPage() throws Exception {
        Activity activity = open(from -> ForumSingleActivity.startByTiezi(from, "t2"));
        final ListView list = (ListView) activity.findViewById(R.id.forum_list);
        // Five adapter rows once the first page lands. Row 1 is floor 1 and row 4 is the load-more
        // footer.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("周日山路试驾活动", ((TextView) activity.findViewById(R.id.forum_title)).getText().toString());
        assertEquals("1楼 小白车主：报名", list.getAdapter().getItem(1));
        TextView more = (TextView) list.getAdapter().getView(4, null, list);
        assertEquals("加载更多", more.getText().toString());
        // Clicking the footer asks for the next page.
        more.performClick();
        // One more floor arrives, making six rows. The same footer view then says there is nothing
        // more.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("4楼 山路骑手：中午", list.getAdapter().getItem(4));
        assertEquals("没有更多了", more.getText().toString());
    }

    @Test
    public void activityPostOpensAtTheGivenFloor() throws Exception {
        // Asked to open at floor "3", the list's first floor row is floor 3 rather than floor 1.
        Activity activity = open(from -> ForumSingleActivity.startByActivity(from, "a1", null, "3", "p4"));
        final ListView list = (ListView) activity.findViewById(R.id.forum_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("3楼 小白车主：几点结束", list.getAdapter().getItem(1));
    }

    @Test
    public void unknownPostSaysSo() throws Exception {
        Activity activity = open(from -> ForumSingleActivity.startByTieziPosition(from, "t404", null, true));
        final ListView list = (ListView) activity.findViewById(R.id.forum_list);
        // An unknown post id puts the server's not-found text in row 1 instead of any floor.
        waitFor(() -> "帖子不存在".equals(((TextView) list.getAdapter().getView(1, null, list)).getText().toString()));
    }
}
