/*
 * Notification settings are read as NotifySettings and sent back through updateNotifySettings one
 * switch at a time, each switch a field. The badge call returns the unread counts.
 */
package cn.branonex.qingmang.api;

import cn.branonex.qingmang.model.ApiResponse;
import cn.branonex.qingmang.model.BaseResponse;
import cn.branonex.qingmang.model.MessageBadgeData;
import cn.branonex.qingmang.model.NotifySettings;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Message centre: the notification switches (0 on, 1 off). */
public interface MessageApi {

    @GET("message/notify_settings")
    Call<ApiResponse<NotifySettings>> getNotifySettings();

    /**
     * All four switches go with every update, so unchanged ones are sent as read. Parameter names
     * differ from the fields: money is m_switch, teacher mp_switch, reply msg_switch, attention
     * tag_switch.
     */
    @FormUrlEncoded
    @POST("message/update_notify_settings")
    Call<BaseResponse> updateNotifySettings(@Field("m_switch") int money, @Field("mp_switch") int teacher,
                                            @Field("msg_switch") int reply, @Field("tag_switch") int attention);

    /**
     * Returns the same type that AppConfig keeps as the message badge.
     */
    @GET("message/badge")
    Call<ApiResponse<MessageBadgeData>> getMessageBadge();
}
