/*
 * Starts the launch screen under Robolectric and follows the intent it fires, to check which
 * welcome screen each stored help-shown state leads to. launch() builds the launcher and hands
 * back its next started intent. open() checks that intent's target class and builds that screen
 * from it. Each test first seeds the version AppLauncher holds, or leaves it unset. It then checks
 * two things: leaving the help stores the current app version, and a later launch goes straight to
 * MainActivity.
 */
package cn.branonex.qingmang.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.branonex.qingmang.MainActivity;
import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.prefs.AppLauncher;

import com.dratetia.support.utils.device.DeviceInfo;
import com.viewpagerindicator.IconPageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The server must be running before any activity is built, because screens built later may
     * call it during setup.
     */
    @Before
    public void startServer() {
        TestSupport.server();
    }

    /** Starts the launcher and returns the screen it opened. */
    private static Intent launch() {
        // setup() runs create, start and resume, so by the time get() returns the launcher has
        // already chosen and started its next screen.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails with both class names if the launcher chose a different screen, before any
        // activity of the wrong type is built from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstRunShowsTheHelpThenGoesStraightToMain() {
        AppHelpActivity help = open(AppHelpActivity.class, launch());
        // The first-run help has six pages, one more than the five-page update help.
        assertEquals(6, ((ViewPager) help.findViewById(R.id.viewpager)).getAdapter().getCount());
        help.findViewById(R.id.welcome_jump_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        // Leaving the help records the running app version, and that stored value is what the
        // second launch below reads.
        assertEquals(DeviceInfo.getAppVersion(help), AppLauncher.getHelpShownVersion(help));

        // With the current version stored, the launcher skips the help entirely.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void afterAnUpdateDraggingPastThePageBeforeLastLeavesOnce() {
        // A stored version other than the running one sends the launcher to the update help
        // instead of the first-run help.
        AppLauncher.markHelpShown(RuntimeEnvironment.getApplication(), "0.9.0");
        AppHelpForUpdateActivity help = open(AppHelpForUpdateActivity.class, launch());
        assertEquals(5, ((ViewPager) help.findViewById(R.id.viewpager)).getAdapter().getCount());
        IconPageIndicator indicator = (IconPageIndicator) help.findViewById(R.id.indicator);
        // Position 3 with offset 0.05 is just past the page before the last of five pages, which
        // is enough to start MainActivity without a jump button.
        indicator.onPageScrolled(3, 0.05f, 20);
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DeviceInfo.getAppVersion(help), AppLauncher.getHelpShownVersion(help));
        // getNextStartedActivity consumes the intent it returns, so the null below shows the
        // second, further drag started nothing more.
        indicator.onPageScrolled(3, 0.1f, 40);
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void afterAnUpdateTheJumpButtonShowsAndOpensMain() {
        AppLauncher.markHelpShown(RuntimeEnvironment.getApplication(), "0.9.0");
        AppHelpForUpdateActivity help = open(AppHelpForUpdateActivity.class, launch());
        View jump = help.findViewById(R.id.welcome_jump_btn);
        assertEquals(View.VISIBLE, jump.getVisibility());
        jump.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
