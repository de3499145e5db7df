/*
 * ShareManager calls onError with ERROR_UNAVAILABLE for every platform it cannot reach.
 */
package com.dratetia.clshare.api;

import android.os.Bundle;

/** Hears how an authorisation or share with an outside platform ended. */
public interface AuthListener {

    /** Done; for an authorisation the bundle holds access_token, openid and unionid. */
    void onComplete(Bundle bundle);

    void onCancel();

    void onError(int code, String error);
}
