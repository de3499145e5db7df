/*
 * A POST with no body and no fields: no parameter picks out the session to end.
 */
package cn.branonex.qingmang.api;

import cn.branonex.qingmang.model.BaseResponse;

import retrofit2.Call;
import retrofit2.http.POST;

/** Ends the signed-in session on the server: its token stops working (code 1). */
public interface LogoutApi {

    @POST("account/logout")
    Call<BaseResponse> logout();
}
