package com.dratetia.libraries.login.model;

/** Same fields as AuthResponse. */
public class BindResponse extends BaseResponse<AuthResponse.Data> {
}
