/*
 * Checks the settings screen both signed in and signed out. The signed-in test waits for the
 * version row to report a newer server version and clicks each row, reading the activity it
 * starts. It then signs out through the confirm dialog and checks both the app's account and the
 * server's token table. The second test holds a token the server refuses and checks that sign-out
 * leaves everything in place.
 */
package cn.branonex.qingmang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.ui.CommonBrowserActivity;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.login.ResetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks a row and returns the class of the activity it started, read from the application
     * shadow where Robolectric records the start.
     */
    private String next(SettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndSignOutEndsTheSession() throws Exception {
        SignIn.as(SignIn.CAR_FRIEND_PHONE);
        // Read before sign-out, because the token is needed afterwards to check that the server
        // dropped it.
        String token = AccountUtil.getAcToken(app);
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView version = (TextView) activity.findViewById(R.id.setting_version);
        // The server's version is not this build's: the row says a new one is out.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "发现一个新版本".equals(version.getText().toString());
            }
        });
        assertEquals(AboutActivity.class.getName(), next(activity, R.id.rlAbout));
        assertEquals(CommonBrowserActivity.class.getName(), next(activity, R.id.rlProtocol));
        activity.findViewById(R.id.rlPwd).performClick();
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The password row passes the signed-in phone number on to the reset screen.
        assertEquals(SignIn.CAR_FRIEND_PHONE, reset.getStringExtra("phone_number"));

        activity.findViewById(R.id.signOutButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertFalse(AccountUtil.isLogin(app));
        // Signing out also removes this token from the server's table.
        assertFalse(TestSupport.server().tokens.containsKey(token));
        // Signed out, the screen offers no sign-out or password rows.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A signed-out screen sets both rows to GONE rather than leaving them visible.
        assertEquals(View.GONE, again.findViewById(R.id.signOutButton).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rlPwd).getVisibility());
    }

    @Test
    public void aRefusedSignOutKeepsTheAccount() throws Exception {
        // Stores the token "stale" with no phone, and the server answers the sign-out with "请先登录".
        TestSupport.signIn("stale", null);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.signOutButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("请先登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused sign-out keeps the local account and leaves the screen open.
        assertTrue(AccountUtil.isLogin(app));
        assertFalse(activity.isFinishing());
        // Drains tasks still queued on the main looper before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
