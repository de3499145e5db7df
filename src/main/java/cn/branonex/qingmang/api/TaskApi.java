/*
 * Most replies come in TaskResponse<T>. The list, sign and finish calls instead share
 * TaskSignData, so one reply path handles all three.
 */
package cn.branonex.qingmang.api;

import java.util.List;

import cn.branonex.qingmang.model.task.ExchangeData;
import cn.branonex.qingmang.model.task.IncomeData;
import cn.branonex.qingmang.model.task.InviteData;
import cn.branonex.qingmang.model.task.TaskResponse;
import cn.branonex.qingmang.model.task.TaskSignData;
import cn.branonex.qingmang.model.task.TaskUser;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The task centre and invitations: tasks, sign-in, ranks, exchange and invitees. */
public interface TaskApi {

    @GET("task/list")
    Call<TaskSignData> getTaskList();

    /**
     * A POST with no body or fields.
     */
    @POST("task/sign")
    Call<TaskSignData> sign();

    /**
     * task_id goes as a form field.
     */
    @FormUrlEncoded
    @POST("task/finish")
    Call<TaskSignData> finishTask(@Field("task_id") int taskId);

    /** type 0: oil drops earned today; 1: earned in all. */
    @GET("task/rank")
    Call<TaskResponse<List<TaskUser>>> getRank(@Query("type") int type);

    @GET("task/goods")
    Call<TaskResponse<ExchangeData>> getGoods();

    /**
     * goods_id names an entry from getGoods; the reply is the same ExchangeData type.
     */
    @FormUrlEncoded
    @POST("task/exchange")
    Call<TaskResponse<ExchangeData>> exchange(@Field("goods_id") int goodsId);

    /**
     * The data is a list of ExchangeData.Record entries.
     */
    @GET("task/exchange/history")
    Call<TaskResponse<List<ExchangeData.Record>>> getExchangeHistory();

    /**
     * The data is the tip text itself, a plain String.
     */
    @GET("task/tip")
    Call<TaskResponse<String>> getTip(@Query("task_id") int taskId);

    @GET("invite/info")
    Call<TaskResponse<InviteData>> getInviteInfo();

    /**
     * Invitees come as TaskUser, the same type as the rank rows.
     */
    @GET("invite/disciples")
    Call<TaskResponse<List<TaskUser>>> getDisciples();

    @GET("task/income")
    Call<TaskResponse<IncomeData>> getIncome();
}
