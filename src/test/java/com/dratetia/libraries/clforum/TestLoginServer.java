package com.dratetia.libraries.clforum;

import android.content.Context;

/** Test stand-in for the login module's courier server: the user is signed in with a fixed token. */
public class TestLoginServer {
    public static final String TOKEN = "forumcore-token";

    public static String getACToken(Context context) {
        return TOKEN;
    }
}
