/*
 * All three hooks are empty, so calling them in any order, or not at all, changes nothing.
 */
package com.dratetia.libraries.login.util;

import android.content.Context;

/**
 * Set-up hooks of the third-party sign-in SDKs. None of those SDKs is in this build, so there is
 * nothing to set up: the page offers phone sign-in only.
 */
public final class LoginSdks {

    private LoginSdks() {
    }

    public static void init(Context context) {
    }

    public static void register(Context context) {
    }

    public static void prepare(Context context) {
    }
}
