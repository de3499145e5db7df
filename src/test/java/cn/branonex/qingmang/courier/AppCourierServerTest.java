/*
 * Tests the app's courier server through the shared CourierManager with a real main screen open: a
 * login request opens the passive sign-in screen and reports cancel and then success to its
 * callback, and starting the main screen fetches the operation slots into MainDataCache and
 * registers forum links. The main screen is built in @Before because the courier calls need an
 * activity, and its start triggers the slot requests.
 */
package cn.branonex.qingmang.courier;

import static cn.branonex.qingmang.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import cn.branonex.qingmang.MainActivity;
import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.clforum.ContainerActivity;
import com.dratetia.libraries.clforum.utils.cache.MainDataCache;
import com.dratetia.libraries.login.PassiveLoginActivity;
import com.dratetia.libraries.login.courier.UserInfoStore;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierMessage;
import com.dratetia.support.courier.callback.CourierCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCourierServerTest {

    private MainActivity main;

    @Before
    public void openMain() {
        TestSupport.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void loginThroughTheCourierHearsCancelThenSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        // Nobody is signed in at the start, so the courier must report logged out.
        assertFalse(client.isLogin(app));
        final List<Object> states = new ArrayList<>();
        CourierCallback callback = new CourierCallback() {
            @Override
            public void onResult(CourierMessage message) {
                // Each reply's state is recorded in arrival order, so the assertions below also
                // check that cancel came before success.
                states.add(message.get("state"));
            }
        };
        client.doLogin(main, "comment", true, callback);
        assertEquals(PassiveLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Cancelling the sign-in answers the first request with one callback.
        UserInfoStore.notifyLoginCanceled();
        waitFor(() -> states.size() == 1);

        client.doLogin(main, "comment", false, callback);
        // The second request is answered only once the token is stored and the user info is saved,
        // which is what marks the sign-in complete.
        TestSupport.signIn("courier-token", "u1");
        UserInfoStore.save("{\"uid\":\"u1\"}");
        waitFor(() -> states.size() == 2);
        assertEquals("cancel", states.get(0));
        assertEquals("success", states.get(1));
        // The uid from the saved user info is copied into the app's own account store.
        assertEquals("u1", AccountUtil.getString(app, AccountUtil.KEY_UID));
        assertTrue(client.isLogin(app));
    }

    @Test
    public void startFetchesTheOperationSlotsAndForumLinksOpenTheirScreens() throws Exception {
        // Slots A and D hold the values the stub server returns; they arrive asynchronously after
        // the main screen starts.
        waitFor(() -> "1700000001".equals(MainDataCache.getCacheA(main)) && "1700000004".equals(MainDataCache.getCacheD(main)));
        // Slot 3 came with an empty list: nothing is kept for it.
        assertNull(MainDataCache.getCacheC(main));

        // A known forum path returns true and starts ContainerActivity; an unknown path under the
        // same host returns false.
        assertTrue(CourierManager.getInstance().openUri(main, Uri.parse("autopaiwz://clforum/replyme")));
        assertEquals(ContainerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(CourierManager.getInstance().openUri(main, Uri.parse("autopaiwz://clforum/nothing")));
    }
}
