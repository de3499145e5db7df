/*
 * user is final, so a changed sign-in state takes a new header object.
 */
package cn.branonex.qingmang.model;

import com.dratetia.libraries.clforum.model.UserInfo;

/** The personal centre's header row: the signed-in user, or null when signed out. */
public class UserHeader {
    public final UserInfo user;

    public UserHeader(UserInfo user) {
        this.user = user;
    }
}
