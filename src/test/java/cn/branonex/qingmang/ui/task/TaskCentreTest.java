/*
 * Robolectric tests cover the task centre: daily sign-in, task rewards, leaderboards, spending
 * points on exchanges, and the withdraw QR code. setUp starts the test server before each test,
 * and each test signs in with its own token and user. The activities load their data
 * asynchronously, so the tests poll with TestSupport.waitFor until a header or list shows the
 * expected server state. They then act through clicks and check the points header, the list rows
 * and the toasts.
 */
package cn.branonex.qingmang.ui.task;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.TaskTipHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskCentreTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Reads the current text of a view by id; the id must belong to a TextView in that activity,
     * or the cast throws.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Collects every adapter item as a String, so it only works while the list's adapter holds
     * strings; an empty adapter gives an empty list.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    @Test
    public void signsOncePerDayAndDailyTasksPay() throws Exception {
        TestSupport.signIn("tk-sign", "sign-user");
        final Activity a = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        // The poll ends once the header shows a balance of 0, which means the balance request has
        // finished.
        waitFor(() -> text(a, R.id.tvHeader).equals("我的油滴：0"));
        final ListView list = a.findViewById(R.id.listView);
        assertEquals("阅读一篇资讯 +10油滴", rows(list).get(0));

        // The streak bar keeps its size and is drawn again with the new streak.
        final View bar = a.findViewById(R.id.taskProgressbar);
        // Cleared first so that wasInvalidated below proves a redraw caused by the sign-in click
        // rather than by the first layout.
        shadowOf(bar).clearWasInvalidated();
        a.findViewById(R.id.btnAction).performClick();
        // Signing in pays 5: the header goes from 0 to 5, and the button becomes a disabled label
        // showing a one-day streak.
        waitFor(() -> text(a, R.id.tvHeader).equals("我的油滴：5"));
        assertEquals("已连续签到1天", text(a, R.id.btnAction));
        assertTrue(shadowOf(bar).wasInvalidated());
        assertFalse(a.findViewById(R.id.btnAction).isEnabled());

        // Completing the first daily task adds its 10, so 5 + 10 = 15, and the row gains the
        // completed mark.
        shadowOf(list).performItemClick(0);
        waitFor(() -> text(a, R.id.tvHeader).equals("我的油滴：15"));
        assertEquals("阅读一篇资讯 +10油滴（已完成）", rows(list).get(0));

        // A second sign-in the same day is refused and pays nothing.
        a.findViewById(R.id.btnAction).performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh activity reloads the balance from the server, showing that the refused second
        // sign-in left it at 15.
        final Activity again = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        waitFor(() -> text(again, R.id.tvHeader).equals("我的油滴：15"));

        // Each callback writes its own slot; both stay null until their tip arrives, which is what
        // the wait checks.
        final String[] tips = new String[2];
        TaskTipHelper.loadTip(null, 2301, str -> tips[0] = str);
        TaskTipHelper.loadTip(null, 2303, str -> tips[1] = str);
        waitFor(() -> tips[0] != null && tips[1] != null);
        // Id 2301 answers with an empty tip, while 2303 names the share task and its 20 reward.
        assertEquals("", tips[0]);
        assertEquals("完成「分享一篇文章」可领20油滴", tips[1]);

        ((android.support.v7.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        // The toolbar menu item with id 0 opens TaskRankActivity.
        assertEquals(TaskRankActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutSignInTheServerMessageShows() throws Exception {
        // With an unknown token and no user, the activity must show the server's refusal text as a
        // toast.
        TestSupport.signIn("tk-unknown", null);
        Robolectric.buildActivity(TaskMainActivity.class).setup();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rankShowsBothLeaderboards() throws Exception {
        TestSupport.signIn("tk-rank", "rank-user");
        AppCompatActivity a = Robolectric.buildActivity(TaskRankActivity.class).setup().get();
        // The pager's fragments are read in order: index 0 holds today's board and index 1 the
        // total board, and both must have created their views during setup.
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        final ListView today = pages.get(0).getView().findViewById(R.id.listView);
        final ListView total = pages.get(1).getView().findViewById(R.id.listView);
        // The two lists load separately, so the wait holds until each adapter has at least one
        // row.
        waitFor(() -> today.getAdapter().getCount() > 0 && total.getAdapter().getCount() > 0);
        assertEquals("1. 老司机 40油滴", rows(today).get(0));
        assertEquals("2. 小白 25油滴", rows(today).get(1));
        assertEquals("1. 老司机 900油滴", rows(total).get(0));
        assertEquals("2. 车友甲 300油滴", rows(total).get(1));

        ViewGroup tabs = a.findViewById(R.id.clui_tab_view_container);
        // Clicking the second tab must move the pager to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void exchangeSpendsPointsAndIsListed() throws Exception {
        TestSupport.signIn("tk-exchange", "u1");
        final Activity a = Robolectric.buildActivity(TaskExchangeActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tvHeader).startsWith("我的油滴："));
        // The header has five characters before the number, so substring(5) of a header ending in
        // 120 parses to 120.
        final int before = Integer.parseInt(text(a, R.id.tvHeader).substring(5));
        // Clicking row 0 opens a confirmation dialog, and the positive button clicked next
        // confirms the exchange.
        shadowOf((ListView) a.findViewById(R.id.listView)).performItemClick(0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first item costs 100, so a starting balance of 120 must drop to 20.
        waitFor(() -> text(a, R.id.tvHeader).equals("我的油滴：" + (before - 100)));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btnAction).performClick();
        // Robolectric records started activities but does not launch them, so the history button's
        // intent is used to build TaskExchangeHistoryActivity by hand.
        Intent next = shadowOf(a).getNextStartedActivity();
        final Activity history = Robolectric.buildActivity(TaskExchangeHistoryActivity.class, next).setup().get();
        waitFor(() -> text(history, R.id.tvHeader).startsWith("共兑换"));
        // The first 20 characters of the row are skipped, and only the item name and its cost are
        // compared.
        assertEquals("洗车券 -100油滴", rows((ListView) history.findViewById(R.id.listView)).get(0).substring(20));
    }

    @Test
    public void exchangeBeyondTheBalanceIsRefused() throws Exception {
        TestSupport.signIn("tk-poor", "poor-user");
        final Activity a = Robolectric.buildActivity(TaskExchangeActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tvHeader).equals("我的油滴：0"));
        // Row 1 is chosen with a zero balance, so confirming it must be refused.
        shadowOf((ListView) a.findViewById(R.id.listView)).performItemClick(1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "油滴不足".equals(ShadowToast.getTextOfLatestToast()));
        // Read without waiting, after the refusal toast, the header must still show 0.
        assertEquals("我的油滴：0", text(a, R.id.tvHeader));
    }

    @Test
    public void withdrawDrawsTheUrlOnlyWhenGiven() throws Exception {
        Intent intent = new Intent().putExtra("url", "https://h5.example/withdraw?u=1");
        Activity a = Robolectric.buildActivity(TaskWithdrawActivity.class, intent).setup().get();
        // QrReader decodes the image set on the view, so this passes only if the QR code encodes
        // exactly the url extra.
        assertEquals("https://h5.example/withdraw?u=1", QrReader.decodeQr((ImageView) a.findViewById(R.id.qrCode)));

        Activity empty = Robolectric.buildActivity(TaskWithdrawActivity.class).setup().get();
        // Without a url extra no image is set, yet the screen stays open.
        assertNull(((ImageView) empty.findViewById(R.id.qrCode)).getDrawable());
        assertFalse(empty.isFinishing());
    }
}
