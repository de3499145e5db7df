/*
 * Adds an ask_count value, held as a String, to the fields inherited from UserInfo.
 */
package com.dratetia.libraries.clforum.model.profile;

import com.dratetia.libraries.clforum.model.UserInfo;

public class PersonUserInfo extends UserInfo {

    private String ask_count;

    public String getAsk_count() {
        return ask_count;
    }

    public void setAsk_count(String ask_count) {
        this.ask_count = ask_count;
    }
}
