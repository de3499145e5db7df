/*
 * Drives the author screen in Robolectric against the local test server, signed in as u2, for
 * author a1. It first waits until the follow label shows, which means the author info has loaded,
 * and checks the name. It then taps the first topic row and reads the article screen that the tap
 * starts, using InformationDetailTest.article. Last, it follows and unfollows, and after each tap
 * it checks the stored is_focus value on the server.
 */
package com.dratetia.libraries.clforum.information;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.AuthorApi;
import com.dratetia.support.network.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {

    /**
     * Reads the follow flag back from the server through the same AuthorApi, so the asserts check
     * what was stored and not only the label; it is 1 after following and 0 after unfollowing.
     */
    private static int focusOnServer() throws Exception {
        return ServiceLocator.get(AuthorApi.class).getAuthorInfo("a1").execute().body().getData().is_focus;
    }

    @Test
    public void showsTheAuthorAndTopicsATopicOpensItsArticleFollowAndUnfollowReachTheServer() throws Exception {
        TestSupport.server();
        TestSupport.signIn("tok-author", "u2");
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class,
                new Intent().putExtra("author_id", "a1")).setup().get();
        final TextView attention = (TextView) activity.findViewById(R.id.author_main_attention);
        waitFor(() -> "关注".equals(attention.getText().toString()));
        assertEquals("老司机阿明", ((TextView) activity.findViewById(R.id.author_main_name)).getText().toString());
        // Header, the first page of two topics, and the load-more footer.
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.info_listView);
        // Adapter position 0 is the header, so position 1 is the first topic; the row is tapped
        // only once its holder exists, which means it has been laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("雨天开车的五个习惯\n开灯、减速、拉开车距。", InformationDetailTest.article(shadowOf(activity).getNextStartedActivity()));

        // The first tap follows and the second unfollows, and each waits for the label to change
        // before it reads the server, so the two requests never overlap.
        attention.performClick();
        waitFor(() -> "已关注".equals(attention.getText().toString()));
        assertEquals(1, focusOnServer());

        attention.performClick();
        waitFor(() -> "关注".equals(attention.getText().toString()));
        assertEquals(0, focusOnServer());
    }
}
