/*
 * Drives the question screens with Robolectric against the server TestSupport sets up before each
 * test: asking, tagging, submitting, the home list, tag screens, new-car questions and answers.
 * Most steps click a control, take the intent that click recorded, and build the next activity
 * from it. The next step can only run after the click that started it. rows() polls a page's list
 * until it has data and returns each item as text. shows() searches a view tree for a text.
 * Posting through the API plus a ForumPublishEvent stands in for the posting screen where a test
 * needs only the data.
 */
package com.dratetia.libraries.clforum.ui.question;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.event.ForumPublishEvent;
import com.dratetia.libraries.clforum.send.ForumSendTopicActivity;
import com.dratetia.libraries.clforum.service.ServiceSubmitTopic;
import com.dratetia.support.network.ServiceLocator;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    @Before
    public void startServer() {
        // Runs before every test, so each test talks to the server TestSupport sets up rather than
        // a real one.
        TestSupport.server();
    }

    /** Posts a question as the signed-in user, as the posting screen does. */
    private static void ask(String title, String fid) throws Exception {
        // Goes straight through the API rather than the UI. The test fails unless the reply's code
        // is 1.
        assertEquals(1, ServiceLocator.get(ForumService.class).createTopic(title, "详情", fid, null, 2, null, null,
                Collections.<String, String>emptyMap()).execute().body().getCode());
    }

    /** Opens the asking screen that the screen's ask button asks for. */
    public static ForumSendTopicActivity asking(Activity screen) {
        screen.findViewById(R.id.question_ask).performClick();
        // getNextStartedActivity consumes the intent the click recorded, so the asking screen gets
        // that screen's extras. A second call would return the next intent, not this one.
        return Robolectric.buildActivity(ForumSendTopicActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** Writes a question on the asking screen and sends it: the tag screen that this opens. */
    public static Activity send(ForumSendTopicActivity asking, String title) {
        ((EditText) asking.findViewById(R.id.topic_title)).setText(title);
        // The content area holds editable blocks; the details go into the first child's etContent.
        LinearLayout content = asking.findViewById(R.id.llContent);
        ((EditText) content.getChildAt(0).findViewById(R.id.etContent)).setText("详情");
        // Sending opens the tag screen rather than submitting, so the method returns the screen
        // built from that started intent.
        asking.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
        return Robolectric.buildActivity(QuestionAddTagActivity.class, Shadows.shadowOf(asking).getNextStartedActivity()).setup().get();
    }

    /** The screen of the home's n-th tag. */
    private static FragmentActivity label(FragmentActivity home, int index) {
        ((ViewGroup) home.findViewById(R.id.questionLabel)).getChildAt(index).performClick();
        // Only for tag children. The last child is "全部..." and starts a QuestionLabelActivity, not
        // a detail screen.
        return Robolectric.buildActivity(QuestionLabelDetailActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The rows of the list of the n-th page (fragment) of a screen, once it has some. */
    private static List<String> rows(FragmentActivity activity, int page) throws Exception {
        // Pages are taken in the order the fragment manager holds them, so page numbers follow
        // that order.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        final ListView list = (ListView) fragment.getView().findViewById(R.id.user_list);
        // Header views count as adapter items, so the list has data only once the count passes the
        // header count. Rows skip them for the same reason.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            // Rows rely on each item's toString, which the assertions compare with titles and tag
            // names.
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    /** Whether the view or one inside it shows the text. */
    private static boolean shows(View view, String text) {
        // Depth first: the view itself, then each child in turn, stopping at the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof check is in the loop condition, so a plain view ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void questionAskedWithTwoTagsIsListedUnderEachAndATagOpensItsQuestions() throws Exception {
        TestSupport.signIn("tk-q1", "u401");
        ForumSendTopicActivity asking = asking(Robolectric.buildActivity(QuestionActivity.class).setup().get());
        Activity tagScreen = send(asking, "新手怎么保养电瓶");
        for (String name : new String[]{"电瓶", "保养"}) {
            ((EditText) tagScreen.findViewById(R.id.etTag)).setText(name);
            tagScreen.findViewById(R.id.tvAdd).performClick();
        }
        ((cn.branonex.qingmang.base.BaseActivity) tagScreen).getToolbar().getMenu().performIdentifierAction(R.id.menu_complete, 0);
        // Hands the tag screen's result back to the asking screen, as if it had returned. This is
        // what lets the asking screen go on to submit.
        Shadows.shadowOf(asking).receiveResult(tagScreen.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(tagScreen).getResultIntent());
        Application app = RuntimeEnvironment.getApplication();
        // Two services start. The first, the tag cache, is consumed and dropped so the next call
        // yields the submit service.
        Shadows.shadowOf(app).getNextStartedService(); // the tag cache, started as the asking screen opened
        // The submit service runs on its own here, so the test starts it by hand with flags 0 and
        // start id 1.
        Robolectric.buildService(ServiceSubmitTopic.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Polls the server until the new question is first in its list, before opening the home
        // screen.
        waitFor(() -> "新手怎么保养电瓶".equals(ServiceLocator.get(ForumService.class).getQuestions(1, null).execute().body().getData().get(0).getTitle()));

        FragmentActivity home = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertEquals("新手怎么保养电瓶", rows(home, 0).get(0));
        ViewGroup labels = (ViewGroup) home.findViewById(R.id.questionLabel);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < labels.getChildCount(); i++) {
            tags.add(((TextView) labels.getChildAt(i)).getText().toString());
        }
        // The two new tags come before the existing 轮胎, and "全部..." is always last.
        assertEquals("[电瓶, 保养, 轮胎, 全部...]", tags.toString());
        assertEquals(2, ((com.dratetia.libraries.clforum.adapter.BannerAdapter) ((android.support.v4.view.ViewPager) home.findViewById(R.id.vpBanner)).getAdapter()).getRealCount());
        // Page 2 of each tag screen. 电瓶 holds only the new question, while 保养 also holds an older
        // one.
        assertEquals("[新手怎么保养电瓶]", rows(label(home, 0), 2).toString());
        assertEquals("[新手怎么保养电瓶, 发动机异响怎么办]", rows(label(home, 1), 2).toString());
        FragmentActivity tag = label(home, 2);
        // The tag screen's toolbar shows the name of the tag it was opened for.
        assertTrue(shows(((cn.branonex.qingmang.base.BaseActivity) tag).getToolbar(), "轮胎"));
        assertEquals("[轮胎多久换一次]", rows(tag, 0).toString());
        assertEquals("[冬天胎压多少合适]", rows(tag, 2).toString());
    }

    @Test
    public void askingFromATagsScreenOpensTheTagScreenWithTheTag() throws Exception {
        TestSupport.signIn("tk-q3", "u401");
        final FragmentActivity home = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // More than one child means at least one loaded tag besides the trailing "全部...", so child
        // 0 is a tag.
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.questionLabel)).getChildCount() > 1);
        String name = ((TextView) ((ViewGroup) home.findViewById(R.id.questionLabel)).getChildAt(0)).getText().toString();
        Activity tagScreen = send(asking(label(home, 0)), "刚买的车要注意什么");
        ViewGroup chosen = (ViewGroup) tagScreen.findViewById(R.id.flTag);
        // The tag screen opens with exactly one chosen tag: the one whose screen the question was
        // asked from.
        assertEquals(1, chosen.getChildCount());
        assertTrue(shows(chosen, name));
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
        // The new-car ask button asks for request type 10 in forum "f9".
        assertEquals(10, intent.getIntExtra("tag_req_type", 0));
        assertEquals("f9", intent.getStringExtra("tag_forum_id"));
        ask("二十万的SUV怎么选", "f9");
        // The event makes the screen reload, so the question posted through the API shows without
        // posting through the UI.
        EventBus.getDefault().post(new ForumPublishEvent());
        // rows() is called again on each poll, so each try reads the reloaded list.
        waitFor(() -> rows(screen, 1).get(0).equals("二十万的SUV怎么选"));

        FragmentActivity mine = Robolectric.buildActivity(MyNewCarQAActivity.class).setup().get();
        assertTrue(rows(mine, 0).contains("二十万的SUV怎么选"));
        assertEquals("[发动机异响怎么办]", rows(mine, 1).toString());
        mine.findViewById(R.id.question_ask).performClick();
        // The same button on the user's own list asks for request type 4.
        assertEquals(4, Shadows.shadowOf(mine).getNextStartedActivity().getIntExtra("tag_req_type", 0));
    }

    @Test
    public void newCarQuestionsAskedAfterTheScreenTurnsAreListed() throws Exception {
        TestSupport.signIn("tk-q4", "u401");
        // recreate() rebuilds the activity as a configuration change would, and get() returns the
        // new instance. The test checks that the rebuilt screen still reloads on the event.
        FragmentActivity screen = Robolectric.buildActivity(NewCarQAActivity.class).setup().recreate().get();
        // Waits for the page's first load before posting, so the later wait sees a reload rather
        // than that first load.
        rows(screen, 1);
        ask("七座车哪款省油", "f9");
        EventBus.getDefault().post(new ForumPublishEvent());
        waitFor(() -> rows(screen, 1).get(0).equals("七座车哪款省油"));
    }

    /** Taps the list's row that shows text, as a user would. */
    private static void tap(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Passes a fresh row view, position i and id i, as a tap would. The loop returns
                // after the first matching row.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // No matching row fails the test.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aQuestionRowOpensItsAnswersAndForumAndALabelRowItsQuestions() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertTrue(rows(home, 0).contains("发动机异响怎么办"));
        tap((ListView) home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.user_list), "发动机异响怎么办");
        // The answer screen is built from the intent the row tap started.
        Activity info = Robolectric.buildActivity(QuestionInfoActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        List<String> answers = rows((FragmentActivity) info, 0);
        assertEquals("[先查发动机皮带]", answers.toString());
        ListView list = (ListView) info.findViewById(R.id.user_list);
        // Position 0 is the header, which shows the title and the details on two lines.
        assertEquals("发动机异响怎么办\n冷车启动时咔咔响", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // The toolbar shows the name of the question's forum.
        assertTrue(shows(((cn.branonex.qingmang.base.BaseActivity) info).getToolbar(), "自驾游"));

        // "全部..." lists the labels; a label opens its questions.
        ViewGroup labels = (ViewGroup) home.findViewById(R.id.questionLabel);
        // The last label is "全部...", which opens the list of all labels.
        labels.getChildAt(labels.getChildCount() - 1).performClick();
        FragmentActivity all = Robolectric.buildActivity(QuestionLabelActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(rows(all, 0).contains("轮胎"));
        tap((ListView) all.findViewById(R.id.user_list), "轮胎");
        FragmentActivity tag = Robolectric.buildActivity(QuestionLabelDetailActivity.class, Shadows.shadowOf(all).getNextStartedActivity()).setup().get();
        assertEquals("[轮胎多久换一次]", rows(tag, 0).toString());
    }
}
