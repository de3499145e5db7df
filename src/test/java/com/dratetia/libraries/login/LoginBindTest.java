/*
 * Tests binding a phone number to an account through the phone check screen, then signing in with
 * it. Shared helpers from LoginSignInTest wait for a sent code, a finishing screen or a tip. The
 * codes come from LoginEndpoints. Each test starts with TestSupport.server(), so the tokens map is
 * the one the bind and sign-in reach. The phone check picks its path from the "type" extra: an
 * already bound number shows a tip, and an unbound one starts a bind screen.
 */
package com.dratetia.libraries.login;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static com.dratetia.libraries.login.LoginSignInTest.codeSent;
import static com.dratetia.libraries.login.LoginSignInTest.finishing;
import static com.dratetia.libraries.login.LoginSignInTest.login;
import static com.dratetia.libraries.login.LoginSignInTest.tipIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.login.model.FillUserInfoOpenOauthModel;
import com.dratetia.libraries.login.util.token.TokenStore;
import com.dratetia.libraries.login.widget.VerificationCodeInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import stub.LoginEndpoints;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginBindTest {

    /**
     * Builds the phone check screen from the given intent, enters the number and presses menu item
     * 0.
     */
    private static PhoneNumberActivity checkPhone(Intent intent, String phone) {
        PhoneNumberActivity activity = Robolectric.buildActivity(PhoneNumberActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.editView)).setText(phone);
        activity.getToolbar().getMenu().performIdentifierAction(0, 0);
        return activity;
    }

    @Test
    public void bindsPhoneToSignedInAccountThenThatPhoneSignsIn() throws Exception {
        StubServer server = TestSupport.server();
        // The account came from a third-party sign-in and has a session but no phone.
        String session = UUID.randomUUID().toString();
        // The server maps this session token to account 1003, and the app stores the same token,
        // so the app counts as signed in as 1003.
        server.tokens.put(session, "1003");
        TokenStore.saveToken(RuntimeEnvironment.getApplication(), session, null, 7200);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneNumberActivity.class).putExtra("type", 1);
        checkPhone(intent, "13800000001");
        // The first number is already bound on the server, so the check only shows the "already
        // bound" tip.
        waitFor(tipIs(RuntimeEnvironment.getApplication().getString(R.string.cllg_phone_number_had_bind_prompt)));

        final PhoneNumberActivity numbers = checkPhone(intent, "13900000041");
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, so getNextStartedActivity below can still take
                // it.
                return shadowOf(numbers).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(numbers).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        waitFor(codeSent("13900000041"));
        ((EditText) bind.findViewById(R.id.cllg_editText1)).setText(LoginEndpoints.codes.get("13900000041"));
        bind.getToolbar().getMenu().performIdentifierAction(0, 0);
        waitFor(finishing(bind));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        PassiveLoginActivity passive = Robolectric.buildActivity(PassiveLoginActivity.class).setup().get();
        ((EditText) passive.findViewById(R.id.cllg_edittext_phone)).setText("13900000041");
        passive.findViewById(R.id.cllg_textview_ok).performClick();
        waitFor(codeSent("13900000041"));
        ((VerificationCodeInput) passive.findViewById(R.id.cllg_edittext_captcha))
                .setText(LoginEndpoints.codes.get("13900000041"));
        waitFor(finishing(passive));
        // The sign-in's token maps to 1003 on the server, which shows the phone was bound to the
        // signed-in account.
        assertEquals("1003", server.tokens.get(login().getACToken(passive)));
    }

    @Test
    public void thirdPartyAccountBindsPhoneAndIsSignedIn() throws Exception {
        StubServer server = TestSupport.server();
        // A third-party account with a random id and the nick "车友", passed to the phone check with
        // type 11.
        FillUserInfoOpenOauthModel model = new FillUserInfoOpenOauthModel(UUID.randomUUID().toString(), null,
                null, null, null, "车友");
        // The third-party sign-in (a stand-in) would open the phone check with its account.
        final PhoneNumberActivity numbers = checkPhone(new Intent(RuntimeEnvironment.getApplication(), PhoneNumberActivity.class)
                .putExtra("model", model).putExtra("type", 11), "13900000042");
        waitFor(() -> shadowOf(numbers).peekNextStartedActivity() != null);
        ThirdBindPhoneActivity bind = Robolectric.buildActivity(ThirdBindPhoneActivity.class, shadowOf(numbers).getNextStartedActivity()).setup().get();
        waitFor(codeSent("13900000042"));
        ((EditText) bind.findViewById(R.id.cllg_editText1)).setText(LoginEndpoints.codes.get("13900000042"));
        bind.getToolbar().getMenu().performIdentifierAction(0, 0);
        waitFor(finishing(bind));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The app is signed in with the token the bind gave, and keeps the account.
        assertTrue(AccountUtil.isLogin(bind));
        // The token the app now holds is one the server knows.
        assertNotNull(server.tokens.get(login().getACToken(bind)));
        assertEquals("车友", AccountUtil.getUserInfo(bind).getNick());
        // After the bind, the account keeps its nick and records the bound phone.
        assertEquals("13900000042", AccountUtil.getPhoneNumber(bind));

        checkPhone(new Intent(RuntimeEnvironment.getApplication(), PhoneNumberActivity.class), "13900000042");
        // The number is now bound, so checking it again shows the "already bound" tip.
        waitFor(tipIs(RuntimeEnvironment.getApplication().getString(R.string.cllg_phone_number_had_bind_prompt)));
    }
}
