/*
 * Robolectric tests of the reply dialog, SendTopicDialogActivity, opened for topic "t1" with or
 * without a quote id. Each test fills the text and, if needed, pictures, then clicks send. It then
 * starts by hand the ServiceSubmitTopic that the click queued, and checks the outcome against the
 * stub server's reply list, DraftManager's drafts, toasts and the notification shown. Before each
 * test, signIn mounts external storage, signs in as "u100" and registers a local receiver. That
 * receiver gathers every "action_send_reply_end" broadcast into replies, and tests read this list
 * to tell that a reply finished.
 */
package com.dratetia.libraries.clforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratetia.libraries.clforum.model.forum.ForumDraftModel;
import com.dratetia.libraries.clforum.service.ServiceSubmitTopic;
import com.dratetia.libraries.clforum.widget.sendMsg.ReplyMsgView;
import com.dratetia.libraries.clui.text.span.AtSpan;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.account.AccountUtil;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReplyDialogTest {
    private Application app;
    /**
     * Only the receiver registered in signIn adds to this list, one intent per broadcast. JUnit
     * builds a new test object per test, so each test starts with an empty list.
     */
    private final List<Intent> replies = new ArrayList<>();

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Storage is reported mounted before any screen opens, so code that checks the external
        // storage state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer server = TestSupport.server();
        TestSupport.signIn("forumcore-token", "u100");
        // The receiver is added to the application's LocalBroadcastManager, so broadcasts sent
        // from the service are caught even after the dialog is gone.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent);
            }
        }, new IntentFilter("action_send_reply_end"));
    }

    /**
     * The draft is later looked up by topic id and quote id, so a null quote id here matches
     * findDraft("t1", null). setup() takes the activity through create, start and resume.
     */
    private Activity open(String quoteId) {
        Intent intent = new Intent(app, SendTopicDialogActivity.class)
                .putExtra("tag_send_dialog_topics", "t1").putExtra("tag_send_dialog_quote_id", quoteId);
        return Robolectric.buildActivity(SendTopicDialogActivity.class, intent).setup().get();
    }

    /** Picks pictures the way the album returns them. */
    private void pick(Activity activity, String... paths) {
        ReplyMsgView panel = activity.findViewById(R.id.reply_msg_view);
        ((ViewGroup) panel.takePhotoView.getChildAt(0)).findViewById(R.id.photo_view).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        ArrayList<String> list = new ArrayList<>();
        for (String path : paths) {
            list.add(path);
        }
        if (album != null) {
            shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("tag_imgs_normal_list", list));
        }
        // Work posted while the result was handled runs here, before the caller checks the panel
        // or the toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the bytes into the app cache directory under the given name and returns its absolute
     * path, replacing any file of that name.
     */
    private String file(String name, byte[] bytes) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }

    /**
     * Robolectric only records started services and does not run them. So the service intent the
     * click queued is taken here and run with flags 0 and start id 1.
     */
    private void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.reply_content_tv)).setText(text);
        activity.findViewById(R.id.sure_btn).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ServiceSubmitTopic.class, service).create().startCommand(0, 1);
    }

    private JsonArray listReplies() throws Exception {
        // The request goes over a real URL to the stub server at api_base_url. The "\\A" delimiter
        // makes Scanner return the whole body as one token, and the "data" array is returned.
        try (InputStream in = new URL(app.getString(R.string.api_base_url) + "reply/list?tid=t1").openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data");
        }
    }

    @Test
    public void replyWithPhotoIsUploadedCreatedAndListed() throws Exception {
        Activity activity = open(null);
        pick(activity, file("road.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        send(activity, "走沿江高速");

        // Upload and submit run off the main thread, so the test polls until the end broadcast has
        // arrived.
        TestSupport.waitFor(() -> !replies.isEmpty());
        assertNotNull(replies.get(0).getParcelableExtra("topics_model"));
        // A successful send removes the draft stored for topic "t1" with no quote.
        assertNull(DraftManager.getInstance().findDraft("t1", null));
        // The newest reply is taken as the last element of the list. The list is fetched twice,
        // once for its size and once for the element.
        JsonObject reply = listReplies().get(listReplies().size() - 1).getAsJsonObject();
        assertEquals("走沿江高速", reply.get("content").getAsString());
        assertTrue(reply.getAsJsonArray("img").get(0).getAsJsonObject().get("url").getAsString().contains("upload/image"));
    }

    @Test
    public void failedUploadKeepsTheDraft() throws Exception {
        Activity activity = open(null);
        // Bytes that are not a picture make the upload fail.
        pick(activity, file("fake.jpg", "not a picture".getBytes(StandardCharsets.UTF_8)));
        // The count is taken before sending, so that no new reply can be told apart after the
        // failure.
        int listed = listReplies().size();
        send(activity, "这条发不出去");

        // A failure sends no end broadcast to wait for, so the test waits a fixed time: 50 rounds
        // of 20 ms sleeps, about one second, draining the main looper each round.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(replies.isEmpty());
        assertEquals(listed, listReplies().size());
        ForumDraftModel draft = DraftManager.getInstance().findDraft("t1", null);
        assertEquals("这条发不出去", draft.getContent());
        // Images are stored apart from the draft text and found by the draft's did. The one picked
        // file is still attached.
        assertEquals(1, DraftManager.getInstance().getImages(draft.getDid()).size());
        // The user is told the reply failed.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // Notification id 0 is read. The notification itself is the assertion message, so a null
        // or a wrong ticker shows up in the failure.
        assertTrue(String.valueOf(notice), notice != null && notice.tickerText.toString().startsWith("回复失败"));
    }

    @Test
    public void emptyReplyIsRefused() {
        Activity activity = open(null);
        // Clicking send with empty content shows a toast, and the next assertion shows that no
        // service is started.
        activity.findViewById(R.id.sure_btn).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void sendLeftAtTheSignInKeepsTheDraft() {
        // After logging out, the send click starts another screen instead of the service. The
        // draft must then survive the cancel button.
        AccountUtil.logout(app);
        Activity activity = open(null);
        ((EditText) activity.findViewById(R.id.reply_content_tv)).setText("先存着");
        activity.findViewById(R.id.sure_btn).performClick();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        activity.findViewById(R.id.cance_btn).performClick();
        assertEquals("先存着", DraftManager.getInstance().findDraft("t1", null).getContent());
    }

    @Test
    public void closingKeepsAMentionAtTheEndClosed() {
        Activity activity = open("7");
        EditText edit = activity.findViewById(R.id.reply_content_tv);
        edit.setText("问问 @老司机");
        // "问问 " is three characters, so the span covers index 3 up to the length of 7, the whole
        // mention at the end. When the dialog closes, the saved text gets one space after the
        // mention: "问问 @老司机 ".
        edit.getText().setSpan(new AtSpan("u100", 0xFF3A7BD5), 3, edit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.findViewById(R.id.cance_btn).performClick();
        // Opened with quote id "7", so the draft is stored under ("t1", "7").
        assertEquals("问问 @老司机 ", DraftManager.getInstance().findDraft("t1", "7").getContent());
    }

    @Test
    public void noMoreThanNinePhotos() {
        Activity activity = open(null);
        String[] nine = new String[9];
        for (int i = 0; i < 9; i++) {
            // These paths need not exist, because only the panel's item count is checked.
            nine[i] = "/sdcard/DCIM/" + i + ".jpg";
        }
        pick(activity, nine);
        // A tenth picture on a full panel is refused with a toast, and the panel keeps its nine
        // items.
        pick(activity, "/sdcard/DCIM/10.jpg");
        assertEquals("最多只能上传9张图片", ShadowToast.getTextOfLatestToast());
        ReplyMsgView panel = activity.findViewById(R.id.reply_msg_view);
        assertEquals(9, panel.takePhotoView.getItems().size());
    }
}
