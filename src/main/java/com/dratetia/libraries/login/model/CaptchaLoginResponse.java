package com.dratetia.libraries.login.model;

/** Same fields as AuthResponse. */
public class CaptchaLoginResponse extends BaseResponse<AuthResponse.Data> {
}
