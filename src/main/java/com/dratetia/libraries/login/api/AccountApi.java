/*
 * Declares the account endpoints for Retrofit: each method is a form-encoded POST relative to the
 * base url of the Retrofit instance that builds it, every @Field sent as one form field. Retrofit
 * leaves out a field whose value is null, so the three image-check fields can be passed null until
 * the server asks for them.
 */
package com.dratetia.libraries.login.api;

import com.dratetia.libraries.login.model.AuthResponse;
import com.dratetia.libraries.login.model.CaptchaLoginResponse;
import com.dratetia.libraries.login.model.CaptchaResponse;
import com.dratetia.libraries.login.model.TokenModel;
import com.dratetia.libraries.login.model.TokenResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account service: codes by text message (or voice, type 1), sign-in by code or password,
 * password reset and token refresh. captcha_value, api_ticket and captcha_token carry the image
 * check that the server asks for with code 15001.
 */
public interface AccountApi {

    @FormUrlEncoded
    @POST("account/loginByPassword")
    Call<AuthResponse> loginByPassword(@Field("phone") String phone, @Field("password") String password,
                                       @Field("captcha_value") String captchaValue, @Field("api_ticket") String apiTicket,
                                       @Field("captcha_token") String captchaToken);

    /**
     * Sign-in by the texted code, with city_code sent beside it; answers CaptchaLoginResponse
     * rather than the AuthResponse of password sign-in.
     */
    @FormUrlEncoded
    @POST("account/loginByCaptcha")
    Call<CaptchaLoginResponse> loginByCaptcha(@Field("phone") String phone, @Field("captcha") String captcha,
                                              @Field("city_code") String cityCode, @Field("captcha_value") String captchaValue,
                                              @Field("api_ticket") String apiTicket, @Field("captcha_token") String captchaToken);

    /**
     * Asks the server to send a code to phone; the answer is a CaptchaResponse, and the code the
     * user receives goes back as the captcha field of the sign-in and reset calls.
     */
    @FormUrlEncoded
    @POST("account/sendCaptcha")
    Call<CaptchaResponse> sendCaptcha(@Field("phone") String phone, @Field("captcha_value") String captchaValue,
                                      @Field("api_ticket") String apiTicket, @Field("captcha_token") String captchaToken,
                                      @Field("type") int type);

    /** The code for binding a phone; same fields as sendCaptcha. */
    @FormUrlEncoded
    @POST("account/getCaptcha")
    Call<CaptchaResponse> getCaptcha(@Field("phone") String phone, @Field("captcha_value") String captchaValue,
                                     @Field("api_ticket") String apiTicket, @Field("captcha_token") String captchaToken,
                                     @Field("type") int type);

    /** Code 1: the phone is free; 14: it is bound to an account. */
    @FormUrlEncoded
    @POST("account/checkPhone")
    Call<AuthResponse> checkPhone(@Field("phone") String phone);

    /**
     * Unlike the other sign-ins this sends device_id, which UserInfoStore.getDeviceId can supply,
     * and answers TokenResponse; its image fields come in a different order, so arguments must
     * follow this signature.
     */
    @FormUrlEncoded
    @POST("account/login")
    Call<TokenResponse> login(@Field("phone") String phone, @Field("captcha") String captcha,
                              @Field("device_id") String deviceId, @Field("captcha_value") String captchaValue,
                              @Field("captcha_token") String captchaToken, @Field("api_ticket") String apiTicket);

    /**
     * Sets the new password in the same request that carries the code.
     */
    @FormUrlEncoded
    @POST("account/resetPassword")
    Call<AuthResponse> resetPassword(@Field("phone") String phone, @Field("captcha") String captcha,
                                     @Field("password") String password, @Field("captcha_value") String captchaValue,
                                     @Field("api_ticket") String apiTicket, @Field("captcha_token") String captchaToken);

    /**
     * Answers TokenModel itself, not one of the response types the other calls use.
     */
    @FormUrlEncoded
    @POST("account/refreshToken")
    Call<TokenModel> refreshToken(@Field("rf_token") String refreshToken);

    /** Unbinds this install's push channel from the account, on sign-out. */
    @FormUrlEncoded
    @POST("account/unbind")
    Call<AuthResponse> unbind(@Field("channel") String channel);
}
