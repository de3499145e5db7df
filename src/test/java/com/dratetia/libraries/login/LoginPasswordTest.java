/*
 * Robolectric tests of password sign-in, the ban dialog and resetting a forgotten password. Each
 * test drives real activities through their views and checks the outcome against the stub server's
 * state. passwordLogin opens a fresh LoginActivity for every attempt, so a test can fail and then
 * retry on a separate page. Codes are never read off the screen; they are taken from the stub's
 * LoginEndpoints maps. A sign-in counts as done when the page finishes and server.tokens maps the
 * stored token to the expected user id. The condition and courier helpers are imported from
 * LoginSignInTest, so both classes share tip, tipIs, finishing, codeSent and login.
 */
package com.dratetia.libraries.login;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static com.dratetia.libraries.login.LoginSignInTest.codeSent;
import static com.dratetia.libraries.login.LoginSignInTest.finishing;
import static com.dratetia.libraries.login.LoginSignInTest.login;
import static com.dratetia.libraries.login.LoginSignInTest.tip;
import static com.dratetia.libraries.login.LoginSignInTest.tipIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.ui.login.LoginActivity;
import cn.branonex.qingmang.utils.account.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.LoginEndpoints;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {

    /** Opens the login page on its password side and submits the phone and password. */
    private static LoginActivity passwordLogin(String phone, String password) {
        // setup() runs the activity through create, start and resume, so its views exist before
        // any click. The type switch is clicked before the fields are filled, so the password
        // form's phone and password fields are the ones typed into. The activity is returned so
        // callers can wait on it finishing.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.change_login_type).performClick();
        ((EditText) activity.findViewById(R.id.cllg_phone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.cllg_password_et)).setText(password);
        // Nothing is asserted here; every caller follows this click with waitFor and checks the
        // outcome there.
        activity.findViewById(R.id.cllg_login_btn).performClick();
        return activity;
    }

    /**
     * A wrong password first, then the right one. The test expects the second attempt to be held
     * up by an image check and to sign in only after that code is entered in the dialog.
     */
    @Test
    public void wrongPasswordThenImageCheckThenSignIn() throws Exception {
        StubServer server = TestSupport.server();
        // Only this first page's tip dialog is checked; the page itself is dropped, and the retry
        // opens a new one.
        passwordLogin("13800000001", "wrong1");
        waitFor(tipIs("密码错误"));

        LoginActivity activity = passwordLogin("13800000001", "secret1");
        // All the checks must hold before the code is typed: the dialog is showing, the stub has
        // recorded an image check with a code for this phone, and the captcha image has a
        // drawable. This keeps the entry from racing the image loading.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                LoginEndpoints.ImageCheck check = LoginEndpoints.imageChecks.get("13800000001");
                return dialog != null && dialog.isShowing() && check != null && check.code != null
                        && ((android.widget.ImageView) dialog.findViewById(R.id.cllg_captcha_image)).getDrawable() != null;
            }
        });
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        // The code is copied from the stub's record rather than read from the image.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.cllg_captcha_input)).setText(LoginEndpoints.imageChecks.get("13800000001").code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(finishing(activity));
        // server.tokens maps each issued token to its user id, so the token kept by the login
        // courier must belong to user 1001.
        assertEquals("1001", server.tokens.get(login().getACToken(activity)));
    }

    @Test
    public void bannedAccountGetsBanDialog() throws Exception {
        // The server is started only for its side effects; this test reads nothing from it.
        TestSupport.server();
        final LoginActivity activity = passwordLogin("13800000002", "secret2");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the start of the ban message is compared, so any text after it is ignored.
                // tip() is checked for null first because it returns null while no dialog is
                // showing.
                return tip() != null && tip().startsWith("你的账号被系统封禁");
            }
        });
        // A ban must leave the page open and no account saved.
        assertTrue(!activity.isFinishing() && !AccountUtil.isLogin(activity));
        // The dialog's appeal button opens the feedback form through the feedback courier.
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued work lets anything the button posted happen before the
        // started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(com.dratetia.module.feedback.FillFeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Resets a forgotten password with an SMS code and checks that the reset also signs in. It
     * then confirms the new password works and the old one is refused.
     */
    @Test
    public void forgotPasswordResetsItWithCode() throws Exception {
        StubServer server = TestSupport.server();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // performIdentifierAction(0, 0) fires the toolbar menu item whose id is 0. With no phone
        // typed, the expected result is the empty-phone toast.
        forget.getToolbar().getMenu().performIdentifierAction(0, 0);
        assertEquals("输入手机号码为空", ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.cllg_input_phone_et)).setText("13800000004");
        forget.getToolbar().getMenu().performIdentifierAction(0, 0);
        // The intent that starts the reset page is passed to buildActivity below, so the reset
        // page gets whatever extras the forget page put in it.
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        // No click asks for the code here; the test expects the reset page to request it on its
        // own once set up.
        waitFor(codeSent("13800000004"));
        ((EditText) reset.findViewById(R.id.cllg_code_et)).setText(LoginEndpoints.codes.get("13800000004"));
        ((EditText) reset.findViewById(R.id.cllg_passwd_et)).setText("newpass9");
        // The same menu item id 0 submits the code and the new password on this page.
        reset.getToolbar().getMenu().performIdentifierAction(0, 0);
        waitFor(finishing(reset));
        // A reset also signs the user in: the stored token must map to user 1004.
        assertEquals("1004", server.tokens.get(login().getACToken(reset)));
        // The app keeps the account's profile and phone.
        assertEquals("忘了密码", AccountUtil.getUserInfo(reset).getNick());
        assertEquals("13800000004", AccountUtil.getPhoneNumber(reset));
        // Signing out first means the next page's finishing can only come from the new password
        // being accepted.
        login().clear(reset);

        LoginActivity activity = passwordLogin("13800000004", "newpass9");
        waitFor(finishing(activity));
        assertEquals("1004", server.tokens.get(login().getACToken(activity)));
        // The old password must now be refused with the wrong-password tip.
        passwordLogin("13800000004", "oldpass1");
        waitFor(tipIs("密码错误"));
    }
}
