/* Stand-in for the Weibo SDK's access token (the SDK is not served by any registry). */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;

    public Oauth2AccessToken(String token) {
        this.token = token;
    }
}
