package com.dratetia.libraries.clforum.ui.question;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.event.ForumPublishEvent;
import com.dratetia.libraries.clforum.send.ForumSendTopicActivity;
import com.dratetia.support.network.ServiceLocator;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    /** Posts a question as the signed-in user, as the posting screen does. */
    private static void ask(String title, String fid, String tag) throws Exception {
        assertEquals(1, ServiceLocator.get(ForumService.class).createTopic(title, "详情", fid, null, 2, null, null,
                tag == null ? Collections.<String, String>emptyMap() : Collections.singletonMap("user_ask_tag", tag)).execute().body().getCode());
    }

    /** The rows of the list of the n-th page (fragment) of a screen, once it has some. */
    private static List<String> rows(FragmentActivity activity, int page) throws Exception {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        final ListView list = (ListView) fragment.getView().findViewById(R.id.user_list);
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    /** Whether the view or one inside it shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeListsQuestionsAndTagsAndATagOpensItsQuestions() throws Exception {
        TestSupport.signIn("tk-q1", "u401");
        ask("新手怎么保养电瓶", "f1", "电瓶");
        FragmentActivity home = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertEquals("新手怎么保养电瓶", rows(home, 0).get(0));
        ViewGroup labels = (ViewGroup) home.findViewById(R.id.questionLabel);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < labels.getChildCount(); i++) {
            tags.add(((TextView) labels.getChildAt(i)).getText().toString());
        }
        assertEquals("[电瓶, 轮胎, 保养, 全部...]", tags.toString());
        assertEquals(2, ((com.dratetia.libraries.clforum.adapter.BannerAdapter) ((android.support.v4.view.ViewPager) home.findViewById(R.id.vpBanner)).getAdapter()).getRealCount());
        labels.getChildAt(1).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        FragmentActivity tag = Robolectric.buildActivity(QuestionLabelDetailActivity.class, intent).setup().get();
        assertTrue(shows(((cn.branonex.qingmang.base.BaseActivity) tag).getToolbar(), "轮胎"));
        assertEquals("[轮胎多久换一次]", rows(tag, 0).toString());
        assertEquals("[冬天胎压多少合适]", rows(tag, 2).toString());
    }

    @Test
    public void newCarQuestionsAskIntoTheirForumAndMineAreListed() throws Exception {
        TestSupport.signIn("tk-q2", "u401");
        FragmentActivity screen = Robolectric.buildActivity(NewCarQAActivity.class).setup().get();
        assertTrue(rows(screen, 0).contains("十万左右买哪款新车"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvPersonNum).getVisibility());
        screen.findViewById(R.id.question_ask).performClick();
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("tag_req_type", 0));
        assertEquals("f9", intent.getStringExtra("tag_forum_id"));
        ask("二十万的SUV怎么选", "f9", null);
        EventBus.getDefault().post(new ForumPublishEvent());
        waitFor(() -> rows(screen, 1).get(0).equals("二十万的SUV怎么选"));

        FragmentActivity mine = Robolectric.buildActivity(MyNewCarQAActivity.class).setup().get();
        assertTrue(rows(mine, 0).contains("二十万的SUV怎么选"));
        assertEquals("[发动机异响怎么办]", rows(mine, 1).toString());
        mine.findViewById(R.id.question_ask).performClick();
        assertEquals(4, Shadows.shadowOf(mine).getNextStartedActivity().getIntExtra("tag_req_type", 0));
    }

    /** Taps the list's row that shows text, as a user would. */
    private static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aQuestionRowOpensItsAnswersAndForumAndALabelRowItsQuestions() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertTrue(rows(home, 0).contains("发动机异响怎么办"));
        tap((ListView) home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.user_list), "发动机异响怎么办");
        Activity info = Robolectric.buildActivity(QuestionInfoActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        List<String> answers = rows((FragmentActivity) info, 0);
        assertEquals("[先查发动机皮带]", answers.toString());
        ListView list = (ListView) info.findViewById(R.id.user_list);
        assertEquals("发动机异响怎么办\n冷车启动时咔咔响", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertTrue(shows(((cn.branonex.qingmang.base.BaseActivity) info).getToolbar(), "自驾游"));

        // "全部..." lists the labels; a label opens its questions.
        ViewGroup labels = (ViewGroup) home.findViewById(R.id.questionLabel);
        labels.getChildAt(labels.getChildCount() - 1).performClick();
        FragmentActivity all = Robolectric.buildActivity(QuestionLabelActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(rows(all, 0).contains("轮胎"));
        tap((ListView) all.findViewById(R.id.user_list), "轮胎");
        FragmentActivity tag = Robolectric.buildActivity(QuestionLabelDetailActivity.class, Shadows.shadowOf(all).getNextStartedActivity()).setup().get();
        assertEquals("[轮胎多久换一次]", rows(tag, 0).toString());
    }
}
