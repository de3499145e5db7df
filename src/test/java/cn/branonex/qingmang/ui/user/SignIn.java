package cn.branonex.qingmang.ui.user;

import android.content.Context;

import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.network.ServiceLocator;

import java.lang.reflect.Field;
import java.util.Map;

import stub.StubServer;

/**
 * Signs a user in for the tests. The login module is not in this build, so its courier key is
 * answered by this class (getACToken), which hands the app the token the server issued; the
 * profile is then read from the server and saved as the login flow does.
 */
public final class SignIn {

    private static String token;

    public static String getACToken(Context context) {
        return token;
    }

    public static void clear(Context context) {
        token = null;
    }

    public static void as(Context context, String uid) throws Exception {
        token = "token-" + uid;
        server().tokens.put(token, uid);
        answerLoginKey();
        AccountUtil.saveUserInfo(context, ServiceLocator.get(CarCategoryApi.class).getUserInfo().execute().body().getData());
    }

    /** The replacement server; waits while another process on this machine holds its port. */
    public static StubServer server() throws InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return TestSupport.server();
            } catch (IllegalStateException e) {
                if (i == 240) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    public static void out() throws Exception {
        token = null;
        answerLoginKey();
    }

    /** Registers this class for the login key and forgets any server or client cached for it. */
    private static void answerLoginKey() throws Exception {
        CourierManager.register("clLogin", SignIn.class.getName());
        for (String name : new String[]{"servers", "clients"}) {
            Field field = CourierManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(CourierManager.getInstance())).clear();
        }
    }
}
