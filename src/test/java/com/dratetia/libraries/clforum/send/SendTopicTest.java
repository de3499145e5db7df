/*
 * Robolectric tests of ForumSendTopicActivity, the posting screen, opened through intent extras in
 * several request modes: a plain topic, a vote, an activity with time and place, an edit of an
 * existing topic, and question mode. A typical test fills the title and the first content row, and
 * triggers the toolbar OK item. It then runs the queued ServiceSubmitTopic by hand and polls the
 * stub server's forum "f1" topic list until the topic appears. Other tests check refusals through
 * toasts, drafts kept by DraftManager when the screen closes and reopens, and the question home
 * and help-choose screens that lead into posting.
 */
package com.dratetia.libraries.clforum.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.DraftManager;
import com.dratetia.libraries.clforum.ForumSingleActivity;
import com.dratetia.libraries.clforum.event.ActionEvent;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.service.ServiceSubmitTopic;
import com.dratetia.libraries.clforum.ui.forum.HelpChooseActivity;
import com.dratetia.libraries.clforum.ui.question.QuestionActivity;
import com.dratetia.libraries.clforum.widget.actioption.ActOptionView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.base.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class SendTopicTest {
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stub server is started and user "u100" signed in before each test, so sends reach a
        // server that lists what it got.
        TestSupport.server();
        TestSupport.signIn("send-token", "u100");
    }

    private ForumSendTopicActivity open(Intent intent) {
        // setClass changes the caller's intent itself. A test can pass the same intent twice to
        // reopen the same draft.
        return Robolectric.buildActivity(ForumSendTopicActivity.class, intent.setClass(app, ForumSendTopicActivity.class)).setup().get();
    }

    private Intent topic() {
        // Request type 0 with forum "f1" and a topic name is the plain posting form most tests
        // use. The list queries below filter on the same forum id.
        return new Intent().putExtra("tag_req_type", 0).putExtra("tag_forum_id", "f1").putExtra("tag_topic_name", "自驾游车友会");
    }

    private void write(Activity activity, String title, String content) {
        ((EditText) activity.findViewById(R.id.topic_title)).setText(title);
        LinearLayout rows = activity.findViewById(R.id.llContent);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etContent)).setText(content);
    }

    private void send(BaseActivity activity) {
        // Runs the toolbar's OK menu item as if it were tapped, then drains the main looper so the
        // validation and queuing it posts take effect.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.menu_ok_btn, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the sending service on the draft just queued, and waits until the server lists the topic titled so. */
    private JsonObject sent(String title) throws Exception {
        // Only the next recorded service start is run. When several drafts are queued, this single
        // run is expected to send them all.
        Robolectric.buildService(ServiceSubmitTopic.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        final JsonObject[] found = new JsonObject[1];
        // The one-element array lets the lambda keep the matched topic, which is assigned inside
        // the poll condition.
        TestSupport.waitFor(() -> (found[0] = listed("topic/list?fid=f1", title)) != null);
        return found[0];
    }

    private JsonObject listed(String path, String title) throws Exception {
        try (InputStream in = new URL(app.getString(R.string.api_base_url) + path).openStream()) {
            JsonArray list = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getAsJsonObject().getAsJsonArray("data");
            for (JsonElement topic : list) {
                // With a null title the match is on tid "s1", the edited topic; otherwise on the
                // title. The first match is returned, or null if none.
                JsonElement value = topic.getAsJsonObject().get(title == null ? "tid" : "title");
                // Topics without a title, or with a JSON null, are skipped instead of failing in
                // getAsString.
                if (value != null && !value.isJsonNull() && value.getAsString().equals(title == null ? "s1" : title)) {
                    return topic.getAsJsonObject();
                }
            }
            return null;
        }
    }

    @Test
    public void topicWithPhotoIsUploadedPostedAndListed() throws Exception {
        ForumSendTopicActivity activity = open(topic());
        write(activity, "周末去露营", "带上帐篷");
        RecyclerView images = activity.findViewById(R.id.llContent).findViewById(R.id.recyclerImgs);
        // RecyclerView makes its child views only during layout. Without a measure and layout
        // pass, getChildAt(0) would be null.
        images.measure(0, 0);
        images.layout(0, 0, 600, 200);
        // The first image cell starts the album for a result. The result below hands back one file
        // path under the album's list key.
        images.getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(activity);
        File photo = new File(app.getCacheDir(), "tent.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 7});
        }
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("tag_imgs_normal_list", new ArrayList<>(Arrays.asList(photo.getAbsolutePath()))));
        send(activity);

        // The screen closes as soon as the draft is queued, before any upload, which is left to
        // the service.
        assertTrue(activity.isFinishing());
        JsonObject topic = sent("周末去露营");
        assertEquals("带上帐篷", topic.get("content").getAsString());
        assertTrue(topic.getAsJsonArray("img").get(0).getAsJsonObject().get("url").getAsString().startsWith("upload/image"));
        // After the topic is posted, the default submit manager has no draft left waiting.
        assertNull(DraftManager.getDefaultSubmitManager().getNextDraft(1));
    }

    @Test
    public void topicsQueuedTogetherAreAllSent() throws Exception {
        ForumSendTopicActivity first = open(topic());
        write(first, "第一篇游记", "第一天");
        send(first);
        ForumSendTopicActivity second = open(topic());
        write(second, "第二篇游记", "第二天");
        send(second);

        // One start sends the first draft, then takes the next one waiting.
        sent("第一篇游记");
        // No second service run is made here. The second topic must come from the same run that
        // sent the first.
        TestSupport.waitFor(() -> listed("topic/list?fid=f1", "第二篇游记") != null);
        assertNull(DraftManager.getDefaultSubmitManager().getNextDraft(1));
    }

    @Test
    public void emptyTitleIsRefused() {
        ForumSendTopicActivity activity = open(topic());
        // A blank title is refused before any service is started.
        write(activity, "", "只有内容");
        send(activity);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void voteTopicIsPostedWithItsOptions() throws Exception {
        ForumSendTopicActivity activity = open(topic());
        write(activity, "买哪款", "帮我投一票");
        // The send_normal button starts the vote-option screen for a result, and the two options
        // come back under "text".
        activity.findViewById(R.id.send_normal).performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("text", new ArrayList<>(Arrays.asList("轿车", "SUV"))));
        send(activity);

        JsonArray options = sent("买哪款").getAsJsonArray("vote_options");
        // The options reach the server in the order they were picked.
        assertEquals("[\"轿车\",\"SUV\"]", options.toString());
    }

    @Test
    public void activityIsCreatedWithTimeAndPlace() throws Exception {
        // Clearing the known position makes the first send fail with a toast and ask for a
        // position.
        TestSupport.resetLocation();
        // Request type 7 opens the form with time, place and group options.
        ForumSendTopicActivity activity = open(new Intent().putExtra("tag_req_type", 7).putExtra("tag_forum_id", "f1"));
        ActOptionView options = activity.findViewById(R.id.acti_option_view);
        options.timeText.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button accepts the time the picker shows, so a start time gets set.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 101 hands the screen an address, coordinates and a city code, as a location
        // picker result.
        shadowOf(activity).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("location_addr", "西湖边")
                .putExtra("location_lat", 30.25).putExtra("location_lng", 120.15).putExtra("location_city_code", "0571"));
        Bundle group = new Bundle();
        group.putInt("topic_acti_group_id", 9);
        group.putString("topic_acti_group_name", "周末露营群");
        // The group is chosen through an ActionEvent of type 3003 on the default EventBus, with
        // its id 9 and name in the extras; the gid check at the end depends on it.
        ActionEvent event = new ActionEvent().setType(3003);
        event.extras = group;
        EventBus.getDefault().post(event);
        LinearLayout rows = activity.findViewById(R.id.llContent);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etContent)).setText("周六早上八点出发，自带帐篷");
        send(activity);
        // No position known yet: refused, and a fix is asked for; it comes a second later.
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // Advancing the clock by one second delivers the position asked for, so the second send
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send(activity);

        // Success closes the screen and opens ForumSingleActivity, which is checked next.
        TestSupport.waitFor(activity::isFinishing);
        Intent single = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumSingleActivity.class.getName(), single.getComponent().getClassName());
        JsonObject created = null;
        // The created topic is found by its location. The has check skips topics without a
        // location, and the last match wins.
        for (JsonElement topic : JsonParser.parseString(new Scanner(new URL(app.getString(R.string.api_base_url) + "topic/list?fid=f1")
                .openStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject().getAsJsonArray("data")) {
            if ("西湖边".equals(topic.getAsJsonObject().has("location") ? topic.getAsJsonObject().get("location").getAsString() : null)) {
                created = topic.getAsJsonObject();
            }
        }
        assertEquals("9", created.get("gid").getAsString());
        assertTrue(created.get("start_time").getAsLong() > 0);
    }

    @Test
    public void editSendsTheChangedTopic() throws Exception {
        // Request type 3 edits an existing topic. The model's tid "s1" is what listed(…, null)
        // looks for, and its content fills the first row.
        ForumTopicModel model = new Gson().fromJson("{\"tid\":\"s1\",\"fid\":\"f1\",\"uid\":\"u100\",\"title\":\"求推荐七座车\","
                + "\"content\":\"预算二十万\",\"topic_status\":1}", ForumTopicModel.class);
        ForumSendTopicActivity activity = open(new Intent().putExtra("tag_req_type", 3).putExtra("tag_topic_model", model));
        LinearLayout rows = activity.findViewById(R.id.llContent);
        EditText content = rows.getChildAt(0).findViewById(R.id.etContent);
        assertEquals("预算二十万", content.getText().toString());
        content.setText("预算二十五万");
        send(activity);

        // Polls until the topic with tid "s1" carries the changed content.
        TestSupport.waitFor(() -> "预算二十五万".equals(listed("topic/list?fid=f1", null).get("content").getAsString()));
    }

    @Test
    public void leavingKeepsADraftThatReopens() {
        ForumSendTopicActivity activity = open(topic());
        write(activity, "草稿标题", "草稿内容");
        // Finishing the screen saves a draft, and reopening with the same extras fills it back in.
        activity.finish();

        ForumSendTopicActivity again = open(topic());
        assertEquals("草稿标题", ((EditText) again.findViewById(R.id.topic_title)).getText().toString());
        LinearLayout rows = again.findViewById(R.id.llContent);
        assertEquals("草稿内容", ((EditText) rows.getChildAt(0).findViewById(R.id.etContent)).getText().toString());
    }

    @Test
    public void activityRefusedForItsMissingTimeKeepsItsDraft() {
        Intent create = new Intent().putExtra("tag_req_type", 7).putExtra("tag_forum_id", "f1");
        ForumSendTopicActivity activity = open(create);
        LinearLayout rows = activity.findViewById(R.id.llContent);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etContent)).setText("周六早上八点出发，自带帐篷");
        // With no activity time set the send is refused. The content written so far must still be
        // kept as a draft once the screen closes.
        send(activity);
        assertEquals("请设置活动时间", ShadowToast.getTextOfLatestToast());
        activity.finish();

        rows = open(create).findViewById(R.id.llContent);
        assertEquals("周六早上八点出发，自带帐篷", ((EditText) rows.getChildAt(0).findViewById(R.id.etContent)).getText().toString());
    }

    /** The posting screen in question mode, opened as the question home's ask button opens it. */
    private ForumSendTopicActivity askFromQuestionHome() {
        QuestionActivity home = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        home.findViewById(R.id.question_ask).performClick();
        // The intent the ask button started is used as it is, so the test sees the screen with the
        // extras the question home sets.
        return Robolectric.buildActivity(ForumSendTopicActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** How many views in this one show the text. */
    private static int showing(View view, String text) {
        // A view counts once if it is a visible TextView with exactly this text. A parent's
        // visibility is not checked.
        int count = view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        // The loop runs only for view groups and adds the counts of all descendants.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += showing(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    @Test
    public void questionPostingShowsItsTitleOnce() {
        // Exactly one visible view in the toolbar may show the question title.
        assertEquals(1, showing(askFromQuestionHome().getToolbar(), "发布问题"));
    }

    @Test
    public void holdingRecordWithoutTheNativeRecorderShowsTheRecorderFailure() {
        ForumSendTopicActivity activity = askFromQuestionHome();
        activity.findViewById(R.id.voice_layout).performClick();
        // A touch-down at (1, 1) on the record icon starts a recording. No native recorder exists
        // under Robolectric, so starting it fails.
        activity.findViewById(R.id.record_voice_icon).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The recorder start posted after the touch runs within these 200 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("录音设备异常,请重试重启", ShadowToast.getTextOfLatestToast());
        // The failure only shows a toast and leaves the screen open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void helpChooseListsQuestionsAndOpensPosting() throws Exception {
        HelpChooseActivity activity = Robolectric.buildActivity(HelpChooseActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.headline_list);
        // The help-choose list loads from the stub server in the background, so the test polls
        // until its adapter holds the two items the server returns.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        activity.getToolbar().getMenu().performIdentifierAction(R.id.sub_menu_send_topic, 0);
        Intent posting = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), posting.getComponent().getClassName());
        // The menu's send item opens the posting screen with request type 8.
        assertEquals(8, posting.getIntExtra("tag_req_type", 0));
    }
}
