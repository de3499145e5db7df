/*
 * Builds the personal centre's two rows anew on each load from the stored account state.
 */
package cn.branonex.qingmang.ui.user.mvp.repository;

import android.content.Context;

import cn.branonex.qingmang.model.UserHeader;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clui.list.ListData;

/** The personal centre's rows: the header (the saved user, or none when signed out) and the badge row. */
public class UserRepository {
    private final Context context;

    public UserRepository(Context context) {
        this.context = context;
    }

    public ListData load() {
        boolean login = AccountUtil.isLogin(context);
        UserInfo user = AccountUtil.getUserInfo(context);
        ListData rows = new ListData();
        // The header gets the saved user only when logged in; when signed out it gets null, so the
        // header offers sign-in.
        rows.add(new UserHeader(login ? user : null));
        // The second row always holds whatever UserInfo AccountUtil returns, which is the type
        // BadgeBinder binds.
        rows.add(user);
        return rows;
    }
}
