/*
 * Exercises the reply list screen for a topic opened by id, against the shared test server, signed
 * in as u100. The open helper starts the activity and waits until the adapter holds replies. One
 * test checks floor order, the count label, paging to the last page and the comment icon's toast.
 * The other sends a reply through the send dialog and the sending service, then checks that it is
 * appended and counted. Because the server is shared, the second test measures its counts relative
 * to what it finds on opening.
 */
package com.dratetia.libraries.clforum.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clforum.SendTopicDialogActivity;
import com.dratetia.libraries.clforum.adapter.InformationReplyAdapter;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.service.ServiceSubmitTopic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.account.AccountUtil;

@RunWith(RobolectricTestRunner.class)
public class InformationReplyTest {
    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.signIn("reply-token", "u100");
        AccountUtil.putString(app, AccountUtil.KEY_UID, "u100");
    }

    private InformationReplyActivity open(String tid) throws Exception {
        Intent intent = new Intent(app, InformationReplyActivity.class).putExtra("tid", tid);
        final InformationReplyActivity activity = Robolectric.buildActivity(InformationReplyActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> !replies(activity).isEmpty());
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.tieba_single_listview);
    }

    private static List<ReplyToMeModel> replies(Activity activity) {
        // Reads the adapter's own reply list, so header and footer rows are excluded.
        return ((InformationReplyAdapter) list(activity).getAdapter()).getReplies();
    }

    @Test
    public void repliesOfATopicOpenedByIdListInFloorOrderAndPage() throws Exception {
        final InformationReplyActivity activity = open("t9");
        // In floor order the first page is 20 replies starting at floor 1, while the count label
        // shows all 25 replies of t9.
        assertEquals(20, replies(activity).size());
        assertEquals("第1楼：沿海线不错", replies(activity).get(0).getContent());
        assertEquals("25", ((TextView) activity.findViewById(R.id.comment_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_view).getVisibility());

        RecyclerView list = list(activity);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(list.getAdapter().getItemCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> replies(activity).size() == 25);
        assertEquals("第25楼：沿海线不错", replies(activity).get(24).getContent());
        // The last page is listed: the footer row is gone.
        assertEquals(25, list.getAdapter().getItemCount());

        activity.findViewById(R.id.comment_icon_iv).performClick();
        // The comment icon is checked only through the toast it raises.
        assertEquals("已成功达到沙发楼层", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replySentFromTheBarIsListedLastAndCounted() throws Exception {
        // The sending path runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final InformationReplyActivity activity = open("t8");
        // Other tests change this topic's replies on the shared server: counts are taken as found.
        int before = replies(activity).size();
        activity.findViewById(R.id.send_input_et).performClick();
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals("t8", dialog.getStringExtra("tag_send_dialog_topics"));
        Activity send = Robolectric.buildActivity(SendTopicDialogActivity.class, dialog).setup().get();
        ((EditText) send.findViewById(R.id.reply_content_tv)).setText("记得带充电宝");
        send.findViewById(R.id.sure_btn).performClick();
        // Only the service start is recorded, so the test runs the service itself to submit the
        // reply.
        Robolectric.buildService(ServiceSubmitTopic.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // In floor order the new reply is appended last, and both the list size and the count
        // label grow by exactly one.
        TestSupport.waitFor(() -> "记得带充电宝".equals(replies(activity).get(replies(activity).size() - 1).getContent()));
        assertEquals(before + 1, replies(activity).size());
        assertEquals(String.valueOf(before + 1), ((TextView) activity.findViewById(R.id.comment_text)).getText().toString());
    }
}
