package com.dratetia.libraries.clforum;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.branonex.qingmang.TestSupport;

import com.dratetia.libraries.clforum.model.question.TagListResponse.TagListData.TagItem;
import com.dratetia.libraries.clforum.ui.question.QuestionAddTagActivity;
import com.dratetia.libraries.clforum.ui.question.QuestionLabelActivity;
import com.dratetia.libraries.clforum.ui.question.QuestionUnSolveActivity;
import com.dratetia.libraries.clforum.utils.ServiceQuestionTag;
import com.dratetia.libraries.clforum.utils.prefs.TagCachePrefs;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionTagsTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    private static String names() {
        List<String> names = new ArrayList<>();
        for (TagItem tag : DraftManager.getInstance().getTags()) {
            names.add(tag.getName());
        }
        return names.toString();
    }

    @Test
    public void tagsAreFetchedThenCachedForSixHours() throws Exception {
        Robolectric.buildService(ServiceQuestionTag.class).create().startCommand(0, 1);
        waitFor(() -> names().equals("[保养, 保险, 轮胎]"));
        DraftManager.getInstance().saveTags(Collections.singletonList(new Gson().fromJson("{name:'旧'}", TagItem.class)));
        Robolectric.buildService(ServiceQuestionTag.class).create().startCommand(0, 2);
        Thread.sleep(300);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[旧]", names());
        TagCachePrefs.setLastFetchTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() / 1000 - 7 * 3600);
        Robolectric.buildService(ServiceQuestionTag.class).create().startCommand(0, 3);
        waitFor(() -> names().equals("[保养, 保险, 轮胎]"));
    }

    /** The rows of the screen's list once it has at least count of them. */
    private static String rows(Activity activity, int count) throws Exception {
        final android.widget.ListAdapter adapter = ((android.widget.ListView) activity.findViewById(R.id.user_list)).getAdapter();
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
        assertTrue(unsolved, unsolved.contains("发动机异响怎么办") && unsolved.contains("冬天胎压多少合适") && !unsolved.contains("轮胎多久换一次"));
        assertEquals("[保养, 保险, 轮胎]", rows(Robolectric.buildActivity(QuestionLabelActivity.class).setup().get(), 3));
    }

    @Test
    public void addedTagsAreReturned() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionAddTagActivity.start(from, new ArrayList<>(Arrays.asList("保养")), 104);
        Activity screen = Robolectric.buildActivity(QuestionAddTagActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.etTag)).setText("冬季用车");
        screen.findViewById(R.id.tvAdd).performClick();
        ((cn.branonex.qingmang.base.BaseActivity) screen).getToolbar().getMenu().performIdentifierAction(R.id.menu_complete, 0);
        Intent result = Shadows.shadowOf(screen).getResultIntent();
        assertEquals("保养,冬季用车", result.getStringExtra("tags"));
    }
}
