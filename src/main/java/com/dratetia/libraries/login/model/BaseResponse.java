/*
 * Subclasses fix T to their data shape; the three fields have no setters, so only parsing the body
 * fills them.
 */
package com.dratetia.libraries.login.model;

/** The account service's envelope: code (1 is success), message and data. */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
