package cn.branonex.qingmang.model;

import cn.branonex.qingmang.model.UserInfo;

/** The personal centre's header row: the signed-in user, or null when signed out. */
public class UserHeader {
    public final UserInfo user;

    public UserHeader(UserInfo user) {
        this.user = user;
    }
}
