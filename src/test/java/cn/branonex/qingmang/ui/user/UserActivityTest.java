/*
 * Follows the personal centre from the main screen through sign-in, tasks, profile and settings,
 * checking that the centre's header and badges follow the account. Screens are opened the way a
 * user opens them: each click is followed by next, which builds the activity the previous screen
 * started. Waits poll text on screens that stay alive, so changes that land later, such as after
 * sign-in or sign-out, are seen without rebuilding those screens.
 */
package cn.branonex.qingmang.ui.user;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.qingmang.MainActivity;
import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.ui.login.LoginActivity;
import cn.branonex.qingmang.ui.task.TaskMainActivity;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.support.network.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the screen that the activity sent last. */
    private static <T extends Activity> T next(Class<T> type, Activity from) {
        // Takes the intent that from started last and runs the activity it names through setup.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The main screen's 我的 opens the personal centre. */
    private static UserActivity centre(MainActivity main) {
        ((MenuItemImpl) main.getToolbar().getMenu().getItem(1)).invoke();
        // Item 1 of the main toolbar menu opens 我的, and invoke performs the item's action as a tap
        // would.
        return next(UserActivity.class, main);
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Returns null rather than throwing when the id is not on the screen.
        return view == null ? null : view.getText().toString();
    }

    /** The header row: the account, or the offer to sign in. */
    private static android.view.View header(UserActivity centre) {
        // Child 0 of the recycler is the header row.
        return ((RecyclerView) centre.findViewById(R.id.recyclerContent)).getChildAt(0);
    }

    @Test
    public void codeSignInShowsTheAccountItsTasksAndProfileAndSettingsSignOut() throws Exception {
        TestSupport.server();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final UserActivity centre = centre(main);
        assertEquals("登录/注册", text(centre, R.id.user_nick));
        header(centre).performClick();
        // A new phone number; the nickname expected for it ends with its last four digits, 0051.
        SignIn.withCode(next(LoginActivity.class, centre), "13900000051");
        // The centre that is already open updates after sign-in, so its text is polled rather than
        // rebuilt.
        waitFor(() -> "任务 0".equals(text(centre, R.id.badge_task)));
        assertEquals("用户0051", text(centre, R.id.user_nick));
        assertEquals("消息 0", text(centre, R.id.badge_msg));

        // The task count opens the task centre; a task done there raises the count.
        centre.findViewById(R.id.badge_task).performClick();
        final TaskMainActivity tasks = next(TaskMainActivity.class, centre);
        waitFor(() -> "我的油滴：0".equals(text(tasks, R.id.tvHeader)));
        shadowOf((ListView) tasks.findViewById(R.id.listView)).performItemClick(0);
        // Doing the first task raises the balance from 0 to 10.
        waitFor(() -> "我的油滴：10".equals(text(tasks, R.id.tvHeader)));
        // A fresh centre is opened to read the raised task count.
        final UserActivity again = centre(main);
        waitFor(() -> "任务 1".equals(text(again, R.id.badge_task)));

        // The header opens the account's profile, which saves a change to the server.
        header(again).performClick();
        ProfileActivity profile = next(ProfileActivity.class, again);
        assertEquals("用户0051", text(profile, R.id.profile_nick_name_tv));
        // A new account's sex starts as "保密", and item 0 of the dialog is stored on the server as
        // "1".
        assertEquals("保密", text(profile, R.id.profile_sex_tv));
        profile.findViewById(R.id.profile_sex_ll).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "1".equals(ServiceLocator.get(CarCategoryApi.class).getUserInfo().execute().body().getData().getSex()));

        // 设置 signs out: the centre offers the sign-in again and the account is gone.
        again.findViewById(R.id.entry_setting).performClick();
        final SettingActivity setting = next(SettingActivity.class, again);
        setting.findViewById(R.id.signOutButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(setting::isFinishing);
        // The centre still open behind settings goes back to offering sign-in once the account is
        // gone.
        waitFor(() -> "登录/注册".equals(text(again, R.id.user_nick)));
        assertFalse(AccountUtil.isLogin(app));
        // The stored phone number is emptied as well.
        assertEquals("", AccountUtil.getPhoneNumber(app));
    }

    @Test
    public void passwordSignInShowsThatAccountAndItsBadge() throws Exception {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final UserActivity centre = centre(main);
        header(centre).performClick();
        LoginActivity login = next(LoginActivity.class, centre);
        // Switches the login page from the code form to the phone and password form.
        login.findViewById(R.id.change_login_type).performClick();
        ((EditText) login.findViewById(R.id.cllg_phone_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.cllg_password_et)).setText("secret1");
        login.findViewById(R.id.cllg_login_btn).performClick();
        // The message badge is polled first; once it reads 2, the nickname, task count and phone
        // are checked without further waits.
        waitFor(() -> "消息 2".equals(text(centre, R.id.badge_msg)));
        assertEquals("老司机", text(centre, R.id.user_nick));
        assertEquals("任务 0", text(centre, R.id.badge_task));
        assertEquals("13800000001", AccountUtil.getPhoneNumber(app));
        header(centre).performClick();
        assertEquals("老司机", text(next(ProfileActivity.class, centre), R.id.profile_nick_name_tv));
    }

    @Test
    public void signedOutOffersSignIn() throws Exception {
        // Nothing in this test signs in before the centre is built.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Idling the main looper runs whatever the screen posted during setup before the header
        // text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("登录/注册", ((TextView) activity.findViewById(R.id.user_nick)).getText().toString());
    }
}
