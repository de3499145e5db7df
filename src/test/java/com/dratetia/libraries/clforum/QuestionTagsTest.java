/*
 * Checks the forum's question screens against the stub server: the tag list cached by
 * ServiceQuestionTag, the filtered tag suggestions on the tag screen, and the unsolved-question
 * and label lists. Robolectric does not run services. ask() therefore reads the start intent
 * recorded when the asking screen opens and delivers it by hand to one service instance kept
 * across calls. The cache test moves the stored last-fetch time back, to check that a new fetch
 * happens only once that time is older than six hours.
 */
package com.dratetia.libraries.clforum;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;

import com.dratetia.libraries.clforum.model.question.TagListResponse.TagListData.TagItem;
import com.dratetia.libraries.clforum.send.ForumSendTopicActivity;
import com.dratetia.libraries.clforum.ui.question.QuestionActivity;
import com.dratetia.libraries.clforum.ui.question.QuestionLabelActivity;
import com.dratetia.libraries.clforum.ui.question.QuestionScreensTest;
import com.dratetia.libraries.clforum.ui.question.QuestionUnSolveActivity;
import com.dratetia.libraries.clforum.utils.ServiceQuestionTag;
import com.dratetia.libraries.clforum.utils.prefs.TagCachePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionTagsTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    private static String names() {
        List<String> names = new ArrayList<>();
        // The fetched tags end up in DraftManager's shared instance; joining their names lets
        // waitFor compare a single string such as [保养, 保险, 轮胎].
        for (TagItem tag : DraftManager.getInstance().getTags()) {
            names.add(tag.getName());
        }
        return names.toString();
    }

    /** The tag cache as the system runs it: made at the first start, then started again on each request. */
    private ServiceController<ServiceQuestionTag> tagCache;
    /**
     * Start ids count up from 1 across every ask, as they would for one running service.
     */
    private int starts;

    /** Opens the asking screen from the question home, and runs the tag cache that it starts. */
    private ForumSendTopicActivity ask() {
        ForumSendTopicActivity asking = QuestionScreensTest.asking(Robolectric.buildActivity(QuestionActivity.class).setup().get());
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceQuestionTag.class.getName(), start.getComponent().getClassName());
        // The service is created once; later asks only swap in the new start intent, so onCreate
        // runs a single time and each ask adds one onStartCommand.
        tagCache = tagCache == null ? Robolectric.buildService(ServiceQuestionTag.class, start).create() : tagCache.withIntent(start);
        tagCache.startCommand(0, ++starts);
        return asking;
    }

    @Test
    public void askingFetchesTheTagsThatTheTagScreenSuggestsOnceInSixHours() throws Exception {
        TestSupport.signIn("tk-tags", "u401");
        ForumSendTopicActivity asking = ask();
        waitFor(() -> names().equals("[保养, 保险, 轮胎]"));
        Activity tagScreen = QuestionScreensTest.send(asking, "车险怎么买");
        ((EditText) tagScreen.findViewById(R.id.etTag)).setText("保");
        // With 保 typed, only the two tags containing it stay and 轮胎 drops out.
        RecyclerView suggestions = (RecyclerView) tagScreen.findViewById(R.id.tagRecycler);
        // A RecyclerView creates its child rows only during a layout pass, so it is measured and
        // laid out by hand before the children are read.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 600, 800);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            shown.add(((TextView) suggestions.getChildAt(i).findViewById(R.id.tvContent)).getText().toString());
        }
        assertEquals("[保养, 保险]", shown.toString());

        // An hour later the cache still holds: asking again fetches nothing; seven hours later it does.
        long now = System.currentTimeMillis() / 1000;
        // Times are in seconds: 3600 back is one hour, well inside the six-hour window, so this
        // ask must not fetch.
        TagCachePrefs.setLastFetchTime(RuntimeEnvironment.getApplication(), now - 3600);
        ask();
        // When no fetch happens there is nothing to wait for, so any fetch gets 300 ms and a
        // drained looper before the check that the stored time is untouched.
        Thread.sleep(300);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(now - 3600, TagCachePrefs.getLastFetchTime(RuntimeEnvironment.getApplication()));
        // 7 * 3600 = 25200 seconds is more than six hours (21600), so this ask fetches and the
        // stored time moves to at least now.
        TagCachePrefs.setLastFetchTime(RuntimeEnvironment.getApplication(), now - 7 * 3600);
        ask();
        waitFor(() -> TagCachePrefs.getLastFetchTime(RuntimeEnvironment.getApplication()) >= now);
    }

    /** The rows of the screen's list once it has at least count of them. */
    private static String rows(Activity activity, int count) throws Exception {
        final android.widget.ListAdapter adapter = ((android.widget.ListView) activity.findViewById(R.id.user_list)).getAdapter();
        // Waits for at least count rows and then returns every row, so a longer list still passes.
        waitFor(() -> adapter.getCount() >= count);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows.toString();
    }

    @Test
    public void unsolvedQuestionsAndLabelsAreListed() throws Exception {
        String unsolved = rows(Robolectric.buildActivity(QuestionUnSolveActivity.class).setup().get(), 3);
        // The unsolved list must hold the first two titles and must not hold the third.
        assertTrue(unsolved, unsolved.contains("发动机异响怎么办") && unsolved.contains("冬天胎压多少合适") && !unsolved.contains("轮胎多久换一次"));
        assertEquals("[保养, 保险, 轮胎]", rows(Robolectric.buildActivity(QuestionLabelActivity.class).setup().get(), 3));
    }
}
