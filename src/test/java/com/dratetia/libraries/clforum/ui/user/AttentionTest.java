/*
 * Checks that saving a recommended tag adds it to the user's tags, both on screen and on the
 * server, and that cancelling removes it from both. The user's tag screen opens the recommend
 * screen. That screen fills its slots from the server and saves the chosen slot from its toolbar.
 * The first screen's tag list is then read again after the recommend screen finishes.
 */
package com.dratetia.libraries.clforum.ui.user;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.AuthorApi;
import com.dratetia.libraries.clforum.model.main.TagModel;
import com.dratetia.support.network.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttentionTest {

    private static List<TagModel> tagsOnServer() throws Exception {
        // Reads the tags straight from the server, so the assertions check the server's state and
        // not only the screen's.
        return ServiceLocator.get(AuthorApi.class).getMyTags().execute().body().getData();
    }

    @Test
    public void aRecommendedTagSavedShowsInMyTagsAndCancelRemovesIt() throws Exception {
        TestSupport.server();
        TestSupport.signIn("tok-tags", "u3");
        MyAttentionActivity mine = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        final ViewGroup myTags = (ViewGroup) mine.findViewById(R.id.my_attention);
        mine.findViewById(R.id.add_attention).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        RecommendAttentionActivity recommend = Robolectric.buildActivity(RecommendAttentionActivity.class, next).setup().get();
        final ViewGroup slots = (ViewGroup) recommend.findViewById(R.id.recommend_attention_layout);
        // Slots start empty and get their names once the server answers, so the first slot is read
        // only after it has text.
        waitFor(() -> ((TextView) slots.getChildAt(0)).getText().length() > 0);
        TextView first = (TextView) slots.getChildAt(0);
        assertEquals("原创", first.getText().toString());
        first.performClick();
        // Menu item 0 saves the chosen tag. The recommend screen finishes only after saving, so
        // the test waits for that.
        recommend.getToolbar().getMenu().performIdentifierAction(0, 0);
        waitFor(recommend::isFinishing);

        // The view held from the first screen now shows the saved tag, with nothing reopened.
        assertEquals(1, myTags.getChildCount());
        assertEquals("原创", ((TextView) myTags.getChildAt(0).findViewById(R.id.attention_text)).getText().toString());
        assertEquals("原创", tagsOnServer().get(0).name);

        myTags.getChildAt(0).findViewById(R.id.attention_cancel).performClick();
        waitFor(() -> myTags.getChildCount() == 0);
        // Cancelling removes the tag on the server as well as on screen.
        assertEquals(0, tagsOnServer().size());
    }
}
