/*
 * Typed envelope for getUserInfo; data is a UserInfo subclass, so it passes wherever a UserInfo is
 * taken, carrying two extra counts.
 */
package cn.branonex.qingmang.model.dratetia;

import cn.branonex.qingmang.model.ApiResponse;

import com.dratetia.libraries.clforum.model.UserInfo;

public class UserInfoResponse extends ApiResponse<UserInfoResponse.Data> {

    /** The user's profile with the counts the personal centre shows. */
    public static class Data extends UserInfo {
        public int task_num;
        public int msg_num;
    }
}
