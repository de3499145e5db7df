/*
 * Callers check for a non-null body and getCode() == 1 before reading data, as the courier server
 * and the ask-price screen do.
 */
package cn.branonex.baojia.model;

/** The server's envelope: code 1 is success, msg says why not, data is the answer. */
public class DataResponse<T> {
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
