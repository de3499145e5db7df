/*
 * On success Data carries get_captcha_interval for the resend wait. With code 15001 it carries
 * captcha_url and api_ticket instead, which match CaptchaHelper's setCaptchaUrl and setApiTicket.
 * All fields are read-only after parsing.
 */
package com.dratetia.libraries.login.model;

/** Answer to a code request: the resend interval, or the image check with code 15001. */
public class CaptchaResponse extends BaseResponse<CaptchaResponse.Data> {

    public static class Data {
        private int get_captcha_interval;
        private String captcha_url;
        private String api_ticket;

        public int getGet_captcha_interval() {
            return get_captcha_interval;
        }

        public String getCaptcha_url() {
            return captcha_url;
        }

        public String getApi_ticket() {
            return api_ticket;
        }
    }
}
