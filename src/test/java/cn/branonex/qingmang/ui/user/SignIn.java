/*
 * Signs test users in through the real login screen and its code request, reading the sent code
 * from the LoginEndpoints record; server() is the shared way to get the test server started.
 */
package cn.branonex.qingmang.ui.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.ui.login.LoginActivity;

import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.LoginEndpoints;
import stub.StubServer;

/** Signs a user in for the tests as a user does: on the login page the app opens, with the phone and the code the server sent; the app keeps the rest. */
public final class SignIn {

    /** The seeded account u1 (车友小王). */
    public static final String CAR_FRIEND_PHONE = "13800000010";

    public static void as(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server must be up before the login entry is opened.
        server();
        CourierManager.getInstance().getClient(ClLoginCourierClient.class).enterLogin(app);
        // enterLogin starts LoginActivity from the application, so its intent is taken from the
        // application shadow and built into a live screen.
        withCode(Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get(), phone);
    }

    /** Asks the login page for a code sent to the phone, types it in and waits for the page to close. */
    public static void withCode(final LoginActivity page, final String phone) throws Exception {
        // Dropping any old code makes the wait below end only on the code sent for this request.
        LoginEndpoints.codes.remove(phone);
        ((EditText) page.findViewById(R.id.cllg_edittext_phone)).setText(phone);
        page.findViewById(R.id.cllg_textview_send_captcha).performClick();
        TestSupport.waitFor(() -> LoginEndpoints.codes.containsKey(phone));
        ((EditText) page.findViewById(R.id.cllg_edittext_captcha)).setText(LoginEndpoints.codes.get(phone));
        page.findViewById(R.id.cllg_login_btn).performClick();
        // Returning only after the page finishes keeps callers from reading account state before
        // the login has gone through.
        TestSupport.waitFor(page::isFinishing);
    }

    public static StubServer server() {
        return TestSupport.server();
    }
}
