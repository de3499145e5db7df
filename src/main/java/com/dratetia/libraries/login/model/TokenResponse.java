package com.dratetia.libraries.login.model;

/** Same fields as AuthResponse. */
public class TokenResponse extends BaseResponse<AuthResponse.Data> {
}
