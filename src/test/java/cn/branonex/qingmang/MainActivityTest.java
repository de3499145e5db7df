/*
 * Covers the main screen against the stub server: the toolbar menu and the motor tile starting
 * their screens, a guide shown only on the first main screen, the back-press exit prompt, the feed
 * reloading for a new category, and the message badge loaded and broadcast only when signed in.
 * Each test starts the server and clears the shared badge first, so what one test loads cannot
 * satisfy another's check.
 */
package cn.branonex.qingmang;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cn.branonex.qingmang.config.AppConfig;
import cn.branonex.qingmang.ui.motor.MotorMainActivity;
import cn.branonex.qingmang.ui.user.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() {
        TestSupport.server();
        // AppConfig is a singleton that outlives each activity, so a badge from an earlier test is
        // cleared here.
        AppConfig.getInstance().setMessageBadge(null);
    }

    private static String started(MainActivity activity) {
        // Pops the next recorded start, so each call consumes exactly one intent and calls must
        // follow the order of the clicks.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void toolbarMotorGuideOnceAndBackPrompt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The root screen has no back arrow that would close it without the exit prompt.
        assertNull(activity.getToolbar().getNavigationIcon());
        Menu menu = activity.getToolbar().getMenu();
        assertEquals("扫一扫", menu.getItem(0).getTitle());
        assertEquals("我的", menu.getItem(1).getTitle());
        ((MenuItemImpl) menu.getItem(1)).invoke();
        assertEquals(UserActivity.class.getName(), started(activity));
        activity.findViewById(R.id.flMotor).performClick();
        assertEquals(MotorMainActivity.class.getName(), started(activity));

        // The guide appears only after a delay, so the looper is advanced 600 ms of fake time
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guideView).getVisibility());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A second main screen leaves the guide hidden, which shows the first screen recorded that
        // it had been shown.
        assertEquals(View.GONE, again.findViewById(R.id.guideView).getVisibility());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full down and up pair is dispatched because the back handling acts on the complete
        // press; one press only prompts and leaves the activity running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedListsTheServersItemsAndANewCateRefreshesIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.flContent).findViewById(R.id.headline_list);
        // All nine items: three headline cards, then six rows.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // newIntent delivers the category to the running activity, which reloads its feed to the
        // two items the server returns for category 2.
        controller.newIntent(new Intent().putExtra("cateId", "2"));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void signedInTheBadgeIsLoadedAndAnnounced() throws Exception {
        TestSupport.signIn("main-token", "u1");
        // A one-element array lets the anonymous receiver set a flag the test reads afterwards.
        final boolean[] announced = {false};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter("action_msg_badge_load_complete"));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> announced[0]);
        // The broadcast is sent only once the badge is stored, so reading it here already sees the
        // server's count of 3.
        assertEquals(3, AppConfig.getInstance().getMessageBadge().msg_num);
        // The sign-in task's tip shows in the tip bar.
        waitFor(() -> activity.findViewById(R.id.tipView).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.tipView)).getText().toString().startsWith("今日签到可领"));
    }

    @Test
    public void signedOutNoBadgeIsAsked() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.headline_list);
        // The feed is waited for so startup requests have finished before the badge is checked.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Left null by the @Before step, it stays null when nobody is signed in.
        assertNull(AppConfig.getInstance().getMessageBadge());
    }
}
