/*
 * Checks that the feature, publisher, channel and tag screens each fill their headline list from
 * the test server, and that the tag screen's follow button updates the server. The subjects helper
 * waits until the list has exactly the expected number of rows and the last row has been laid out,
 * then reads each row's subject in order. The findText helper searches a toolbar's view tree for a
 * TextView showing the given text.
 */
package com.dratetia.libraries.clforum.information;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.AuthorApi;
import com.dratetia.libraries.clforum.model.main.TagModel;
import com.dratetia.libraries.clforum.ui.InformationActivity;
import com.dratetia.libraries.clforum.ui.forum.FeatureActivity;
import com.dratetia.support.network.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InformationListsTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    /** The subjects of the list's rows once it has count of them. */
    private static List<String> subjects(Activity activity, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.headline_list);
        // Requiring the last holder as well as the item count ensures every row is bound before it
        // is read; otherwise findViewHolderForAdapterPosition would return null for rows that are
        // not laid out.
        waitFor(() -> list != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            subjects.add(((TextView) row.findViewById(R.id.headline_subject)).getText().toString());
        }
        return subjects;
    }

    @Test
    public void featurePublisherAndChannelScreensListTheirHeadlines() throws Exception {
        Activity feature = Robolectric.buildActivity(FeatureActivity.class,
                new Intent().putExtra("feature_id", "f1")).setup().get();
        // Feature f1 lists three headlines in this order, and publisher p2 lists two; the channel
        // check counts its rows only.
        assertEquals("[城市越野车预售开启, 小型电动车新款上市, 冬季轮胎怎么选]", subjects(feature, 3).toString());

        Activity publisher = Robolectric.buildActivity(InformationPublisherActivity.class,
                new Intent().putExtra("extra_id", "p2")).setup().get();
        assertEquals("[冬季轮胎怎么选, 保养周期的误区]", subjects(publisher, 2).toString());

        Activity channel = Robolectric.buildActivity(InformationActivity.class,
                new Intent().putExtra("name", "用车").putExtra("id", "2")).setup().get();
        assertEquals(2, subjects(channel, 2).size());
    }

    @Test
    public void tagPageTakesItsNameFromTheListAndFollowsTheTag() throws Exception {
        TestSupport.signIn("tok-tagpage", "u4");
        InformationTagActivity activity = Robolectric.buildActivity(InformationTagActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        assertEquals("[七座家用车实拍]", subjects(activity, 1).toString());
        // Opened without a name: the title is the tag's name as the list gives it.
        assertNotNull(findText(activity.getToolbar(), "实拍"));
        // The follow button appears only after loading finishes, so the test waits for it before
        // reading and tapping it.
        waitFor(() -> findText(activity.getToolbar(), "关注") != null);
        final TextView follow = findText(activity.getToolbar(), "关注");
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // The user's own tag list is read from the server, and the followed tag must be its first
        // entry.
        List<TagModel> mine = ServiceLocator.get(AuthorApi.class).getMyTags().execute().body().getData();
        assertEquals("实拍", mine.get(0).name);
    }

    /**
     * A depth-first search that returns the first TextView whose whole text equals the given text,
     * or null if there is none; it checks each child before descending into it.
     */
    private static TextView findText(android.view.ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            TextView found = child instanceof android.view.ViewGroup ? findText((android.view.ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
