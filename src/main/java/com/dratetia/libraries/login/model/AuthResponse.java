/*
 * Data has one shape for every sign-in answer. A success fills ac_token, rf_token, expire and
 * new_user, while code 15001 fills captcha_url and api_ticket instead. The fields have no setters
 * and are filled only when the body is parsed, so read getCode before relying on either group.
 */
package com.dratetia.libraries.login.model;

/** A sign-in answer: the tokens on success, the image check's url and ticket with code 15001. */
public class AuthResponse extends BaseResponse<AuthResponse.Data> {

    public static class Data {
        private String ac_token;
        private String rf_token;
        /** Seconds the access token lasts. */
        private long expire;
        private boolean new_user;
        private String captcha_url;
        private String api_ticket;

        public String getAc_token() {
            return ac_token;
        }

        public String getRf_token() {
            return rf_token;
        }

        public long getExpire() {
            return expire;
        }

        public boolean isNew_user() {
            return new_user;
        }

        public String getCaptcha_url() {
            return captcha_url;
        }

        public String getApi_ticket() {
            return api_ticket;
        }
    }
}
