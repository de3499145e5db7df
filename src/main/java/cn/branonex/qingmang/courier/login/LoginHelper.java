/*
 * Same lookup as BaseActivity.checkLoginState, for callers outside an activity. With no login
 * client registered, nothing happens and no error is raised.
 */
package cn.branonex.qingmang.courier.login;

import android.content.Context;

import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;

/** Opens the login module's sign-in screen through the courier. */
public final class LoginHelper {

    private LoginHelper() {
    }

    public static void enterLogin(Context context) {
        ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
        if (login != null) {
            login.enterLogin(context);
        }
    }
}
