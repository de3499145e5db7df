/*
 * Checks the question ranking screen against the server TestSupport starts, with a user signed in.
 * The test waits until the "my rank" card is shown and the week and month pages hold 2 and 3 rows.
 * It then reads rows through two helpers. One finds a pager page by its fragment tag. The other
 * lays out a RecyclerView so its rows exist.
 */
package com.dratetia.libraries.clforum.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class QuestionRankTest {

    private static Fragment page(QuestionRankActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the page at a position without holding the adapter.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpContent + ":" + position);
    }

    private static String row(Fragment fragment, int position) {
        RecyclerView list = (RecyclerView) fragment.getView();
        // A RecyclerView builds view holders only during layout. Without this measure and layout,
        // findViewHolderForAdapterPosition returns null and the cast below throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    @Test
    public void weekAndMonthRanksAndMyPlaceFromTheServer() throws Exception {
        TestSupport.server();
        TestSupport.signIn("rank-token", "u100");
        final QuestionRankActivity activity = Robolectric.buildActivity(QuestionRankActivity.class).setup().get();
        // Both pages load apart from the card, so the test waits for all three before reading any
        // row.
        TestSupport.waitFor(() -> activity.findViewById(R.id.rlMyRank).getVisibility() == View.VISIBLE
                && ((RecyclerView) page(activity, 0).getView()).getAdapter().getItemCount() == 2
                && ((RecyclerView) page(activity, 1).getView()).getAdapter().getItemCount() == 3);
        Fragment week = page(activity, 0);
        Fragment month = page(activity, 1);
        // The places by adopted answers; the signed-in user (third of the month) on the card.
        assertTrue(row(week, 0).matches("1  .+  采纳3") && row(week, 1).matches("2  .+  采纳2"));
        assertTrue(row(month, 0).matches("1  .+  采纳9") && row(month, 2).matches("3  .+  采纳1"));
        // Rows read "place  name  count", so splitting on two spaces gives the name. For example,
        // "3  name  采纳1" yields "name", which must match the card's name.
        assertEquals(row(month, 2).split("  ")[1], ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
    }
}
