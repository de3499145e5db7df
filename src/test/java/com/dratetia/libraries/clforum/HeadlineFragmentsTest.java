/*
 * Checks the headline lists across the information screens, all fed by the test server. open()
 * builds InformationMainActivity for a channel id. Each list fills asynchronously, so tests wait
 * until the adapter count and the needed view holders exist before reading rows through
 * subjectAt(). One test walks the screens from the launcher: main, article, tag list, publisher
 * list. Each step builds the next activity from the intent the previous one started. Others cover
 * refreshing the fragment to another channel, an unknown channel's alert, and the size of the
 * operation ad view.
 */
package com.dratetia.libraries.clforum;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.qingmang.MainActivity;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.prefs.AppLauncher;
import cn.branonex.qingmang.welcome.LaunchActivity;

import com.dratetia.libraries.clforum.information.InformationDetailTest;
import com.dratetia.libraries.clforum.information.InformationMainActivity;
import com.dratetia.libraries.clforum.information.InformationPublisherActivity;
import com.dratetia.libraries.clforum.information.InformationTagActivity;
import com.dratetia.support.utils.device.DeviceInfo;
import com.dratetia.support.utils.display.DimenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HeadlineFragmentsTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    /**
     * The channel id travels under the "id" extra.
     */
    private InformationMainActivity open(String channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationMainActivity.class);
        intent.putExtra("id", channel);
        return Robolectric.buildActivity(InformationMainActivity.class, intent).setup().get();
    }

    /**
     * Needs a laid-out view holder at that position, otherwise this throws on null. That is why
     * every wait below also checks findViewHolderForAdapterPosition.
     */
    private static String subjectAt(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.headline_subject)).getText().toString();
    }

    @Test
    public void listsTheChannelThenRefreshesToAnother() throws Exception {
        InformationMainActivity activity = open("1");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.headline_list);
        // Channel 1 has five items: the first three as headline cards, then two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        // The first card sits in head_left, which is reached from the activity rather than through
        // the list.
        TextView cardSubject = (TextView) activity.findViewById(R.id.head_left).findViewById(R.id.headline_subject);
        assertEquals("小型电动车新款上市", cardSubject.getText().toString());
        assertEquals("城市越野车预售开启", subjectAt(list, 1));

        Bundle extras = new Bundle();
        extras.putString("cateId", "2");
        HeadlineFragments fragment = (HeadlineFragments) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // refresh() reloads the same fragment with cateId "2", so the existing list and adapter
        // are reused.
        fragment.refresh(extras);
        // Channel 2 has two items: too few for the cards, both are rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null
                && subjectAt(list, 0).equals("冬季轮胎怎么选"));
    }

    @Test
    public void fromTheLauncherACardAndARowOpenTheirArticlesARowsTagAndSourceTheirLists() throws Exception {
        // Storing the current version as already shown makes the launcher start MainActivity
        // directly, skipping the help.
        AppLauncher.markHelpShown(RuntimeEnvironment.getApplication(), DeviceInfo.getAppVersion(RuntimeEnvironment.getApplication()));
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.headline_list);
        // MainActivity hosts the same headline list, so the same card and row layout applies.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null);
        main.findViewById(R.id.head_left).performClick();
        // InformationDetailTest.article reads the opened article as its subject and body joined by
        // a newline.
        assertEquals("小型电动车新款上市\n续航提升到420公里。", InformationDetailTest.article(shadowOf(main).getNextStartedActivity()));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("城市越野车预售开启\n预售价公布。", InformationDetailTest.article(shadowOf(main).getNextStartedActivity()));

        // The row's tag opens the tag's headlines, where a row's source line opens its publisher's.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.headline_tag).performClick();
        // The tag screen is built from the intent the row's tag click started.
        Activity tag = Robolectric.buildActivity(InformationTagActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView tagged = (RecyclerView) tag.findViewById(R.id.headline_list);
        waitFor(() -> tagged.getAdapter().getItemCount() == 1 && tagged.findViewHolderForAdapterPosition(0) != null);
        assertEquals("城市越野车预售开启", subjectAt(tagged, 0));
        // Clicking a row's title line in the tag list starts the publisher's list.
        tagged.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.headline_title).performClick();
        Activity publisher = Robolectric.buildActivity(InformationPublisherActivity.class, shadowOf(tag).getNextStartedActivity()).setup().get();
        final RecyclerView published = (RecyclerView) publisher.findViewById(R.id.headline_list);
        // The publisher has four items. None of them are cards here, so position 0 is a row
        // holding the first headline.
        waitFor(() -> published.getAdapter().getItemCount() == 4 && published.findViewHolderForAdapterPosition(0) != null);
        assertEquals("小型电动车新款上市", subjectAt(published, 0));
    }

    @Test
    public void unknownChannelShowsTheServersMessage() throws Exception {
        InformationMainActivity activity = open("9");
        final ViewGroup alert = (ViewGroup) activity.findViewById(R.id.alert_layout);
        // An unknown channel shows the server's message in the alert layout's second child, and
        // the list stays empty.
        waitFor(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals("频道不存在", ((TextView) alert.getChildAt(1)).getText().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.headline_list)).getAdapter().getItemCount());
    }

    @Test
    public void operationViewShowsTheSlotsAd() throws Exception {
        InformationMainActivity activity = open("1");
        final View operation = activity.findViewById(R.id.operationHeadline);
        // Advancing the main looper clock by 500 ms lets delayed posts run before polling for the
        // ad view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> operation.getVisibility() == View.VISIBLE);
        // The 300x100 picture at the layout's 90dp width.
        int width = DimenUtils.dpToPx(90);
        assertEquals(width, operation.getLayoutParams().width);
        // Height keeps the picture's 3:1 ratio with integer division. For example, a 270 px width
        // gives 270 * 100 / 300 = 90 px.
        assertEquals(width * 100 / 300, operation.getLayoutParams().height);
    }
}
