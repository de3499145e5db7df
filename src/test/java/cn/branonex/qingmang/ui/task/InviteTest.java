/*
 * Checks the invite screen for a signed-in user. The screen opens on the tab named by the type
 * extra, and both tabs fill their lists from the server. The action button leads to a QR screen
 * whose drawn code decodes back to the invite link. A QR screen started with no url closes at
 * once.
 */
package cn.branonex.qingmang.ui.task;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static cn.branonex.qingmang.ui.task.TaskCentreTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.ui.task.fragment.InviteListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void bothTabsFromTheServerAndTheQrOfTheInviteLink() throws Exception {
        TestSupport.server();
        TestSupport.signIn("tk-invite", "u1");
        Intent start = new Intent().putExtra("type", 1);
        AppCompatActivity a = Robolectric.buildActivity(InviteMainActivity.class, start).setup().get();
        // type 1 selects the second page, so the pager created that page first.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.main_viewpager)).getCurrentItem());
        // The pager made the opening page first: order the pages as the tabs are.
        List<Fragment> pages = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        // The fragment manager lists pages in creation order; this comparator moves any
        // InviteListFragment ahead, giving the rules page then the disciples page.
        Collections.sort(pages, (x, y) -> x instanceof InviteListFragment ? -1 : 1);
        final ListView rules = pages.get(0).getView().findViewById(R.id.listView);
        final ListView disciples = pages.get(1).getView().findViewById(R.id.listView);
        // Both lists load asynchronously; three rules and two disciples are the server's counts.
        waitFor(() -> rules.getAdapter().getCount() == 3 && disciples.getAdapter().getCount() == 2);
        assertEquals("每收一个徒弟奖励50油滴", ((TextView) pages.get(0).getView().findViewById(R.id.tvHeader)).getText());
        assertEquals(Arrays.asList("小白 已赚120油滴", "车友甲 已赚300油滴"), rows(disciples));

        // The button is on the first page, and the link carries the signed-in user's id as its
        // code.
        pages.get(0).getView().findViewById(R.id.btnAction).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("https://h5.example/invite?code=u1", next.getStringExtra("url"));
        Activity qr = Robolectric.buildActivity(InviteQRActivity.class, next).setup().get();
        // The code is decoded from the image's pixels, so this checks what is drawn and not just
        // the extra.
        assertEquals("https://h5.example/invite?code=u1", QrReader.decodeQr((ImageView) qr.findViewById(R.id.qrCode)));
    }

    @Test
    public void qrScreenWithoutUrlCloses() {
        assertTrue(Robolectric.buildActivity(InviteQRActivity.class).setup().get().isFinishing());
    }
}
