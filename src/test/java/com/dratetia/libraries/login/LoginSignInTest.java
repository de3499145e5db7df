/*
 * Robolectric tests of signing in by SMS code on the full login page and on the passive login
 * page, and of refreshing and clearing the token through the login courier. The package-level
 * static helpers at the top are also used by LoginPasswordTest. tip reads the message of the
 * dialog on screen; codeSent, tipIs and finishing build conditions for TestSupport.waitFor; login
 * looks up the courier client. Codes are taken from the stub's LoginEndpoints.codes map, and
 * server.tokens, which maps tokens to user ids, shows whether a stored token is one the server
 * issued.
 */
package com.dratetia.libraries.login;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.ui.login.LoginActivity;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.login.widget.VerificationCodeInput;
import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stub.LoginEndpoints;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginSignInTest {

    /**
     * Returns the message text of the most recent dialog, or null when there is none or it has
     * been dismissed, so a tip that was closed no longer counts.
     */
    static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text comes from the standard message view, android.R.id.message, that an alert
        // dialog uses.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * True as soon as the stub holds any code for the phone; the code's value is not checked.
     */
    static Callable<Boolean> codeSent(final String phone) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginEndpoints.codes.containsKey(phone);
            }
        };
    }

    /**
     * equals is called on the expected text, so a null tip gives false instead of throwing.
     */
    static Callable<Boolean> tipIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(tip());
            }
        };
    }

    /**
     * The tests treat a finishing page as the sign that a sign-in or reset completed.
     */
    static Callable<Boolean> finishing(final android.app.Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * The client is looked up from CourierManager on every call rather than kept, so each use gets
     * whatever client the manager holds at that moment.
     */
    static ClLoginCourierClient login() {
        return CourierManager.getInstance().getClient(ClLoginCourierClient.class);
    }

    /**
     * Sign-in on the full login page: an empty phone is refused, and a wrong code leaves no token.
     * The right code stores a token the server knows and sends exactly one success broadcast.
     */
    @Test
    public void loginPageSignsInWithSmsCode() throws Exception {
        StubServer server = TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        // An AtomicInteger gives the anonymous receiver a counter it can change, since captured
        // locals must be final.
        final AtomicInteger broadcasts = new AtomicInteger();
        // The receiver is registered before the page is built, so no broadcast from the page can
        // be missed. Expecting a count of exactly 1 at the end also shows that the failed attempt
        // sent none.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("receiver_login_success"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.cllg_edittext_phone);
        EditText code = (EditText) activity.findViewById(R.id.cllg_edittext_captcha);

        activity.findViewById(R.id.cllg_textview_send_captcha).performClick();
        // This is checked at once, without waiting, so the empty-phone tip must appear during the
        // click itself.
        assertEquals("手机号码不能为空", tip());

        phone.setText("13900000011");
        activity.findViewById(R.id.cllg_textview_send_captcha).performClick();
        waitFor(codeSent("13900000011"));
        String sent = LoginEndpoints.codes.get("13900000011");

        // Picks a code sure to differ from the one sent: 123456, unless that is the sent code,
        // then 654321. For a sent code of 482913, the field gets 123456.
        code.setText(sent.equals("123456") ? "654321" : "123456");
        activity.findViewById(R.id.cllg_login_btn).performClick();
        waitFor(tipIs("验证码错误"));
        // A refused code must leave no token with the courier.
        assertNull(login().getACToken(activity));

        code.setText(sent);
        activity.findViewById(R.id.cllg_login_btn).performClick();
        waitFor(finishing(activity));
        String token = login().getACToken(activity);
        // The stored token must be one the server issued, which means it maps to some user id.
        assertNotNull(server.tokens.get(token));
        assertTrue(AccountUtil.isLogin(activity));
        assertEquals(1, broadcasts.get());
    }

    /**
     * On the passive page the code goes into a VerificationCodeInput, and setting the full code
     * submits it without any button click.
     */
    @Test
    public void passiveLoginSignsInWithSmsCode() throws Exception {
        TestSupport.server();
        PassiveLoginActivity activity = Robolectric.buildActivity(PassiveLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.cllg_edittext_phone)).setText("13900000012");
        activity.findViewById(R.id.cllg_textview_ok).performClick();
        waitFor(codeSent("13900000012"));
        String sent = LoginEndpoints.codes.get("13900000012");
        VerificationCodeInput input = (VerificationCodeInput) activity.findViewById(R.id.cllg_edittext_captcha);

        // Uses the same choice of a surely wrong code as the full-page test.
        input.setText(sent.equals("123456") ? "654321" : "123456");
        // This page reports a wrong code by toast rather than by dialog, so the toast text is what
        // the test waits for.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused code must be wiped from the input, leaving it empty for a new try.
        assertEquals("", input.getCaptchaCode());

        // Setting the right code alone completes the sign-in; no click follows.
        input.setText(sent);
        waitFor(finishing(activity));
        assertTrue(AccountUtil.isLogin(activity));
    }

    /**
     * Signs in on the passive page, then checks two things. Refreshing must issue a new token for
     * the same user and retire the old one, and clearing must sign out.
     */
    @Test
    public void refreshReplacesTokenAndClearSignsOut() throws Exception {
        StubServer server = TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        PassiveLoginActivity activity = Robolectric.buildActivity(PassiveLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.cllg_edittext_phone)).setText("13900000013");
        activity.findViewById(R.id.cllg_textview_ok).performClick();
        waitFor(codeSent("13900000013"));
        ((VerificationCodeInput) activity.findViewById(R.id.cllg_edittext_captcha))
                .setText(LoginEndpoints.codes.get("13900000013"));
        waitFor(finishing(activity));

        // The old token and its user are read before the refresh so both can be compared after it.
        final String old = login().getACToken(app);
        final String uid = server.tokens.get(old);
        assertTrue(login().isAcTokenValidate(app));
        login().refreshToken(app);
        // The refresh completes later, so the test waits until the stored token differs from the
        // old one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !old.equals(login().getACToken(RuntimeEnvironment.getApplication()));
            }
        });
        // The new token must belong to the same user, and the server must have dropped the old
        // one.
        assertEquals(uid, server.tokens.get(login().getACToken(app)));
        assertNull(server.tokens.get(old));

        login().clear(app);
        assertNull(login().getACToken(app));
        assertFalse(AccountUtil.isLogin(app));
        // Guards the comparison above. Had the old token been unknown, uid would be null, and
        // comparing null with a null lookup would have passed.
        assertNotEquals(null, uid);

        // enterLogin is given the application, so the started login page is read through the
        // application's shadow.
        login().enterLogin(app);
        assertEquals(LoginActivity.class.getName(),
                org.robolectric.Shadows.shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getClassName());
    }
}
