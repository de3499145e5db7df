/*
 * Exercises the article screen against the shared test server, signed in as u100, and later as the
 * manager u200. The open helper starts the activity and waits for the first replies. The adapter,
 * replies, row and position helpers read the reply list by adapter position. The get and
 * replyAdmires helpers read the server's JSON directly, so that each UI action can be checked
 * against stored state. The static helpers are also used from other test classes to read an
 * article opened by another screen. The tests cover content and paging, sorting, lookup by topic,
 * likes, sending a reply, delete, adopt and ban, and the photo viewer.
 */
package com.dratetia.libraries.clforum.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ForumShowPhotoActivity;
import com.dratetia.libraries.clforum.SendTopicDialogActivity;
import com.dratetia.libraries.clforum.service.ServiceSubmitTopic;

import com.dratetia.libraries.clforum.information.adapter.ReplyMultiTypeAdapter;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.model.info.InfoContentItem;
import com.dratetia.libraries.clforum.model.info.RelevantHeaderItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.account.AccountUtil;

@RunWith(RobolectricTestRunner.class)
public class InformationDetailTest {
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.signIn("detail-token", "u100");
        // The uid is written into AccountUtil as well as passed to signIn, because the screen's
        // ownership checks, such as the delete button on your own reply, read it from there.
        AccountUtil.putString(app, AccountUtil.KEY_UID, "u100");
    }

    private InformationDetailActivity open(String infoId, String tid) throws Exception {
        Intent intent = new Intent(app, InformationDetailActivity.class).putExtra("info_id", infoId).putExtra("info_tid", tid);
        final InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        // Returns only after at least one ReplyToMeModel is listed, so callers can look up rows
        // right away.
        TestSupport.waitFor(() -> !replies(activity).isEmpty());
        return activity;
    }

    static ReplyMultiTypeAdapter adapter(InformationDetailActivity activity) {
        return (ReplyMultiTypeAdapter) ((RecyclerView) activity.findViewById(R.id.information_reply_listview)).getAdapter();
    }

    /**
     * The adapter mixes headers and other items with replies; this helper filters out everything
     * else and keeps the replies in adapter order, so index 0 is the first reply shown, not
     * adapter position 0.
     */
    static List<ReplyToMeModel> replies(InformationDetailActivity activity) {
        List<ReplyToMeModel> replies = new ArrayList<>();
        for (int i = 0; i < adapter(activity).getCount(); i++) {
            if (adapter(activity).getItemAt(i) instanceof ReplyToMeModel) {
                replies.add((ReplyToMeModel) adapter(activity).getItemAt(i));
            }
        }
        return replies;
    }

    /** The list row at position, scrolled into view. */
    static View row(InformationDetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.information_reply_listview);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Idling the main looper lets the layout pass that the scroll requested run, so
        // findViewByPosition can return the row that was just scrolled to.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the article screen the intent names: its title and first paragraph, once shown. */
    public static String article(Intent intent) throws Exception {
        assertEquals(InformationDetailActivity.class.getName(), intent.getComponent().getClassName());
        final InformationDetailActivity activity = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        // Waits until item 0 is the InfoContentItem, meaning the article body has loaded, before
        // reading its title and its first content child.
        TestSupport.waitFor(() -> adapter(activity).getCount() > 0 && adapter(activity).getItemAt(0) instanceof InfoContentItem);
        View header = row(activity, 0);
        return ((TextView) header.findViewById(R.id.info_title_tv)).getText() + "\n"
                + ((TextView) ((ViewGroup) header.findViewById(R.id.info_content_layout)).getChildAt(0)).getText();
    }

    static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + path).openStream()) {
            // The "\\A" delimiter makes the whole stream a single token, so next() returns the
            // full response body.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    @Test
    public void articleShowsContentAndRepliesPagesAndSorts() throws Exception {
        final InformationDetailActivity activity = open("i1", null);
        View header = row(activity, 0);
        assertEquals("周末自驾去哪儿", ((TextView) header.findViewById(R.id.info_title_tv)).getText().toString());
        assertEquals("海边公路最适合周末。", ((TextView) ((ViewGroup) header.findViewById(R.id.info_content_layout)).getChildAt(0)).getText().toString());
        // The first page holds 20 of the topic's 25 replies, newest floor first, so index 0 is
        // floor 25.
        assertEquals(20, replies(activity).size());
        assertEquals("第25楼：沿海线不错", replies(activity).get(0).getContent());

        // Scrolling to the last adapter position brings the load-more row into view and fetches
        // the second page: 20 + 5 = 25 replies, ending with floor 1.
        row(activity, adapter(activity).getCount() - 1);
        TestSupport.waitFor(() -> replies(activity).size() == 25);
        assertEquals("第1楼：沿海线不错", replies(activity).get(24).getContent());

        // Switching to floor order reloads from the first page, so there are 20 replies again,
        // starting at floor 1, and the menu title changes to name the new order.
        activity.getToolbar().getMenu().performIdentifierAction(R.id.sub_menu_sort, 0);
        TestSupport.waitFor(() -> "第1楼：沿海线不错".equals(replies(activity).get(0).getContent()));
        assertEquals(20, replies(activity).size());
        assertEquals("按楼层排", activity.getToolbar().getMenu().findItem(R.id.sub_menu_sort).getTitle());
    }

    @Test
    public void openedByTopicFindsItsArticle() throws Exception {
        InformationDetailActivity activity = open(null, "t9");
        assertEquals("周末自驾去哪儿", ((TextView) row(activity, 0).findViewById(R.id.info_title_tv)).getText().toString());
    }

    static int position(InformationDetailActivity activity, String pid) {
        for (int i = 0; i < adapter(activity).getCount(); i++) {
            Object item = adapter(activity).getItemAt(i);
            if (item instanceof ReplyToMeModel && pid.equals(((ReplyToMeModel) item).getPid())) {
                return i;
            }
        }
        // Returns -1 when no reply has that pid; tests use this to wait for a deleted or banned
        // reply to leave the list.
        return -1;
    }

    static String replyAdmires(String tid, String pid) throws Exception {
        // sort=1 with limit=99 fetches all of the topic's posts in one response, so the pid is
        // found without paging; returns null if it is absent.
        for (com.google.gson.JsonElement post : get("post/byctime?sort=1&limit=99&tid=" + tid).getAsJsonObject("data").getAsJsonArray("post")) {
            if (pid.equals(post.getAsJsonObject().get("pid").getAsString())) {
                return post.getAsJsonObject().get("admires").getAsString();
            }
        }
        return null;
    }

    /** Taps a reply's like. The row's state flips when its like animation ends; no frames are drawn here, so the test plays it as a drawn frame would, with the view's handler for its listener. */
    static void like(InformationDetailActivity activity, String pid) {
        View like = row(activity, position(activity, pid)).findViewById(R.id.reply_admire_tv);
        like.performClick();
        // Without a listener handler the animation's end callback has nowhere to run. Computing
        // one transformation at the current time ends the animation, and idling delivers the end
        // callback that flips the row's state.
        like.getAnimation().setListenerHandler(new android.os.Handler(Looper.getMainLooper()));
        like.getAnimation().getTransformation(android.os.SystemClock.uptimeMillis(), new android.view.animation.Transformation());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void likesCountOnceAndASecondTapTakesThemBack() throws Exception {
        final InformationDetailActivity activity = open("i1", null);
        final View zan = activity.findViewById(R.id.zan_icon_iv);
        zan.performClick();
        // The topic's admire count goes from 2 to 3 and then back to 2. Each wait also requires
        // the button to be enabled again, so the second tap is made only after the first request
        // has finished.
        TestSupport.waitFor(() -> zan.isEnabled() && "3".equals(get("topic/detail?tid=t9").getAsJsonObject("data").getAsJsonObject("topic").get("admires").getAsString()));
        zan.performClick();
        TestSupport.waitFor(() -> zan.isEnabled() && "2".equals(get("topic/detail?tid=t9").getAsJsonObject("data").getAsJsonObject("topic").get("admires").getAsString()));

        // Waits for the related header at position 2, so the list has settled before p25's
        // position is looked up.
        TestSupport.waitFor(() -> adapter(activity).getItemAt(2) instanceof RelevantHeaderItem);
        like(activity, "p25");
        // The local admired flag is set by the time like returns; the server count is checked
        // separately, because its request finishes asynchronously.
        assertEquals(1, replies(activity).get(0).getAdmired());
        TestSupport.waitFor(() -> "1".equals(replyAdmires("t9", "p25")));
        // A second tap on the same reply takes the like back, and the stored count returns from 1
        // to 0.
        row(activity, position(activity, "p25")).findViewById(R.id.reply_admire_tv).performClick();
        TestSupport.waitFor(() -> "0".equals(replyAdmires("t9", "p25")));
    }

    @Test
    public void replySentFromTheBarIsListed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final InformationDetailActivity activity = open("i2", null);
        activity.findViewById(R.id.send_input_et).performClick();
        // The send bar does not post anything itself; it starts the send dialog and passes the
        // topic id t8.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals("t8", dialog.getStringExtra("tag_send_dialog_topics"));
        Activity send = Robolectric.buildActivity(SendTopicDialogActivity.class, dialog).setup().get();
        ((EditText) send.findViewById(R.id.reply_content_tv)).setText("出发前加满油");
        send.findViewById(R.id.sure_btn).performClick();
        // Robolectric only records the service start, so the test builds the service and runs
        // startCommand itself to actually submit the queued reply.
        Robolectric.buildService(ServiceSubmitTopic.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The new reply is expected at index 0 because the default order is newest first.
        TestSupport.waitFor(() -> "出发前加满油".equals(replies(activity).get(0).getContent()));

        // The reply just sent can be liked, its count rising.
        final String pid = replies(activity).get(0).getPid();
        like(activity, pid);
        assertEquals("1", replies(activity).get(0).getAdmires());
        TestSupport.waitFor(() -> "1".equals(replyAdmires("t8", pid)));
    }

    /** Taps the view showing text in whichever open dialog has it. */
    private static void tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Dismissed dialogs stay in getShownDialogs, so only dialogs still showing are
                // searched; if none has the text, get(0) throws.
                dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
        }
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownReplyIsDeletedTheAuthorAdoptsAndAManagerBans() throws Exception {
        final InformationDetailActivity activity = open("i2", null);
        // p4 belongs to another user, so an ordinary member sees no manage action on it; p3 is
        // u100's own reply, so it offers delete.
        assertEquals(View.GONE, row(activity, position(activity, "p4")).findViewById(R.id.reply_manage_tv).getVisibility());
        View delete = row(activity, position(activity, "p3")).findViewById(R.id.reply_delete_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> position(activity, "p3") < 0);
        assertFalse(get("post/byctime?limit=99&tid=t8").toString().contains("\"p3\""));

        // Tapping the admire view here is expected to adopt p4 as the answer, and the server's
        // post list then carries good_answer 1.
        row(activity, position(activity, "p4")).findViewById(R.id.reply_admire_tv).performClick();
        TestSupport.waitFor(() -> get("post/byctime?limit=99&tid=t8").toString().contains("\"good_answer\":1"));

        TestSupport.signIn("detail-manager", "u200");
        // Switching accounts changes both the token and the stored uid, because the screen reads
        // the uid from AccountUtil and not from the session.
        AccountUtil.putString(app, AccountUtil.KEY_UID, "u200");
        final InformationDetailActivity manager = open("i2", null);
        row(manager, position(manager, "p1")).findViewById(R.id.reply_manage_tv).performClick();
        // First taps the delete-and-ban option, then the reason, in the dialog that option opens;
        // each tap idles the looper so the next dialog is showing.
        tap("删除并关小黑屋");
        tap("广告");
        TestSupport.waitFor(() -> position(manager, "p1") < 0);
        // Unbanning u100 in forum f1 with the manager's token only returns code 1 if the ban was
        // recorded.
        HttpURLConnection unban = (HttpURLConnection) new URL(app.getString(R.string.api_base_url) + "user/unban?fid=f1&uid=u100&ac_token=detail-manager").openConnection();
        assertTrue(new Scanner(unban.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":1"));
    }

    @Test
    public void photoViewerOpensOnTheTappedPictureAndPages() throws Exception {
        InformationDetailActivity activity = open("i1", null);
        ((ViewGroup) row(activity, 0).findViewById(R.id.info_content_layout)).getChildAt(3).performClick();
        Activity photos = Robolectric.buildActivity(ForumShowPhotoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView count = photos.findViewById(R.id.text_count);
        assertEquals("2/2", count.getText().toString());
        ((ViewPager) photos.findViewById(R.id.photo_view_pager)).setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());
    }
}
