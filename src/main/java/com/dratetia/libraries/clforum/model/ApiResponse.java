/*
 * Generic reply envelope, read only through getters; presenters test getCode() == 1 before
 * touching data and show msg otherwise.
 */
package com.dratetia.libraries.clforum.model;

/** The server's envelope: code 1 is success, msg says why otherwise, data is the payload. */
public class ApiResponse<T> {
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
