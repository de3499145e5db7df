/*
 * Retrofit form-POST declarations under bind/: bind ties a phone to the account of a token, the
 * bindBy methods do the same for an account known by a third-party sign-in's tokens or ids, and
 * all carry the texted code as captcha.
 */
package com.dratetia.libraries.login.api;

import com.dratetia.libraries.login.model.BindResponse;
import com.dratetia.libraries.login.model.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Binding a phone to an account (signed in, or known by a third-party sign-in) and signing in
 * with a token, which answers the account's profile.
 */
public interface BindApi {

    @FormUrlEncoded
    @POST("bind/bind")
    Call<BindResponse> bind(@Field("token") String token, @Field("phone") String phone, @Field("captcha") String captcha);

    /**
     * Answers LoginResponse, the account's profile, instead of BindResponse.
     */
    @FormUrlEncoded
    @POST("bind/loginWithToken")
    Call<LoginResponse> loginWithToken(@Field("token") String token);

    /**
     * bindByToken sends a single access token; bindByUnionId adds refresh_token, unionid and
     * openid, bindByOpenId openid only; each also sends avatar and username.
     */
    @FormUrlEncoded
    @POST("bind/bindByToken")
    Call<BindResponse> bindByToken(@Field("access_token") String accessToken, @Field("avatar") String avatar,
                                   @Field("username") String username, @Field("phone") String phone,
                                   @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("bind/bindByUnionId")
    Call<BindResponse> bindByUnionId(@Field("access_token") String accessToken, @Field("refresh_token") String refreshToken,
                                     @Field("unionid") String unionid, @Field("openid") String openid,
                                     @Field("avatar") String avatar, @Field("username") String username,
                                     @Field("phone") String phone, @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("bind/bindByOpenId")
    Call<BindResponse> bindByOpenId(@Field("access_token") String accessToken, @Field("openid") String openid,
                                    @Field("avatar") String avatar, @Field("username") String username,
                                    @Field("phone") String phone, @Field("captcha") String captcha);
}
