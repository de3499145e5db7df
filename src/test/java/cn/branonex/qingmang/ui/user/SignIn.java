package cn.branonex.qingmang.ui.user;

import android.content.Context;

import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.login.util.token.TokenStore;
import com.dratetia.support.network.ServiceLocator;

import stub.StubServer;

/** Signs a user in for the tests as the login flow does: the token stored, the profile read from the server and saved. */
public final class SignIn {

    public static void as(Context context, String uid) throws Exception {
        TestSupport.signIn("token-" + uid, uid);
        AccountUtil.saveUserInfo(context, ServiceLocator.get(CarCategoryApi.class).getUserInfo().execute().body().getData());
    }

    public static StubServer server() {
        return TestSupport.server();
    }

    public static void out() {
        TokenStore.clear(org.robolectric.RuntimeEnvironment.getApplication());
    }
}
