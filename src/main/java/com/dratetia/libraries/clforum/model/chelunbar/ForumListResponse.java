/*
 * Stands alone instead of extending ApiResponse, so it carries its own code and data fields;
 * setCode lets the code be set directly.
 */
package com.dratetia.libraries.clforum.model.chelunbar;

/** The server's answer to the forum list. */
public class ForumListResponse {
    private int code;
    private String msg;
    private ForumListData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ForumListData getData() {
        return data;
    }
}
