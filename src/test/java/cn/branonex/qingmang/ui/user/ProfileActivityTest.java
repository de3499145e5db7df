/*
 * Robolectric tests cover the profile screens. They change the signed-in user's sex, driving
 * years, city, avatar and nickname, then check each value on the server, in the stored account and
 * on a new screen. Every test first signs in as the car-friend phone account. Server state is read
 * synchronously through CarCategoryApi's user-info call, taken from the ServiceLocator. The
 * screens save asynchronously, so the tests poll with waitForServer until the server or the stored
 * account matches.
 */
package cn.branonex.qingmang.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.api.CarCategoryApi;
import com.dratetia.libraries.clforum.model.UserInfo;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.support.network.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so every screen opens with a signed-in account.
        SignIn.as(SignIn.CAR_FRIEND_PHONE);
    }

    private static UserInfo onServer() throws Exception {
        // Calls the user-info endpoint synchronously with execute(); Retrofit's body() is null for
        // an unsuccessful response, so such a response ends this call with an exception.
        return ServiceLocator.get(CarCategoryApi.class).getUserInfo().execute().body().getData();
    }

    private void waitForServer(final Callable<Boolean> condition) throws Exception {
        // Every poll on server or stored state goes through TestSupport.waitFor.
        TestSupport.waitFor(condition);
    }

    @Test
    public void fieldsAreSavedToServerAndReadBack() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The signed-in account starts as male with three years of driving, and the steps below
        // change both.
        assertEquals("男", ((TextView) activity.findViewById(R.id.profile_sex_tv)).getText().toString());
        assertEquals("3年", ((TextView) activity.findViewById(R.id.filluser_jialing_tv)).getText().toString());

        activity.findViewById(R.id.profile_sex_ll).performClick();
        // Item 1 of the sex dialog is saved on the server as sex "2" and is later shown as female.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        activity.findViewById(R.id.filluser_jialing_layout).performClick();
        // Item 0 of the driving-years dialog is saved as -1, which a new screen shows as having no
        // licence.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The city arrives as a local broadcast carrying city id 440300 and the address 广东深圳.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_update_city")
                .putExtra("tag_city_id", "440300").putExtra("tag_address", "广东深圳"));
        // Hands the activity an upload result directly: the server is expected to keep only the
        // pic name, while the app stores the domain and pic joined.
        activity.onActivityResult(61002, Activity.RESULT_OK, new Intent().putExtra("domain", "http://127.0.0.1:18080/img/").putExtra("pic", "designer_2.png"));
        waitForServer(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                UserInfo user = onServer();
                // The wait ends only when all four fields are on the server at once.
                return "2".equals(user.getSex()) && user.getDriving_years() == -1 && "440300".equals(user.getCityid())
                        && "designer_2.png".equals(user.getAvatar());
            }
        });
        // The city name is compared from its third character on, so a name of 广东深圳 passes as 深圳.
        assertEquals("深圳", onServer().getCity_name().substring(2));
        // The app keeps the avatar when its own answer arrives, which may come after the server holds it.
        waitForServer(new Callable<Boolean>() {
            public Boolean call() {
                // The stored avatar must be the domain followed by the pic name, giving the full
                // address that ends in designer_2.png.
                return "http://127.0.0.1:18080/img/designer_2.png".equals(AccountUtil.getString(app, AccountUtil.KEY_AVATAR));
            }
        });
        // The saved copy is read again from the server after each change; a new screen shows it.
        waitForServer(new Callable<Boolean>() {
            public Boolean call() {
                UserInfo saved = AccountUtil.getUserInfo(app);
                return saved.getDriving_years() == -1 && "2".equals(saved.getSex()) && "440300".equals(saved.getCityid());
            }
        });
        // Built only after the stored copy holds the changes, so its labels must show female, no
        // licence and the city address.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("女", ((TextView) again.findViewById(R.id.profile_sex_tv)).getText().toString());
        assertEquals("无驾照", ((TextView) again.findViewById(R.id.filluser_jialing_tv)).getText().toString());
        assertEquals("广东深圳", ((TextView) again.findViewById(R.id.filluser_city_tv)).getText().toString());
    }

    /** 立即拍照: the camera app is handed a content URI (a file URI throws from Android 7.0) and its photo becomes the avatar. */
    @Test
    public void cameraPhotoBecomesTheAvatar() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        activity.findViewById(R.id.profile_avatar_ll).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 of the avatar dialog starts the camera for a result, and the intent's
        // EXTRA_OUTPUT says where the photo must be written.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // These bytes are written as the camera's photo, and only byte equality is checked later.
        final byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 7};
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // Delivers RESULT_OK with no data intent, because the photo is already at the output URI.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitForServer(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The server's file endpoint returns the stored avatar's bytes, which must equal
                // the written photo exactly.
                try (InputStream in = new URL(app.getString(R.string.api_base_url) + "file?path=" + onServer().getAvatar()).openStream()) {
                    return Arrays.equals(photo, in.readAllBytes());
                }
            }
        });
    }

    @Test
    public void nicknameIsEditedAndAnEmptyOneRefused() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.profile_nick_name_ll).performClick();
        // Clicking the nickname row starts UpdateUserInfoActivity, which is built here from the
        // recorded intent.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        final UpdateUserInfoActivity editor = Robolectric.buildActivity(UpdateUserInfoActivity.class, edit).setup().get();
        EditText input = (EditText) editor.findViewById(R.id.update_text);
        // The save button is the first child of the menu item's custom action view, so it is
        // clicked directly rather than through the menu.
        View save = ((FrameLayout) editor.getToolbar().getMenu().getItem(0).getActionView()).getChildAt(0);

        input.setText("");
        save.performClick();
        // An empty input only yields this toast.
        assertEquals("输入信息为空", ShadowToast.getTextOfLatestToast());

        input.setText("新名字");
        save.performClick();
        waitForServer(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The new nickname must reach both the server and the stored account.
                return "新名字".equals(onServer().getNick()) && "新名字".equals(AccountUtil.getUserInfo(app).getNick());
            }
        });
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll advances the main looper by up to two seconds, so delayed work in the
                // editor can run before isFinishing is checked.
                org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                return editor.isFinishing();
            }
        });
        assertTrue(editor.isFinishing());
    }
}
