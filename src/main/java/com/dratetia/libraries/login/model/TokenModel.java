package com.dratetia.libraries.login.model;

/** Same fields as AuthResponse. */
public class TokenModel extends BaseResponse<AuthResponse.Data> {
}
