/*
 * Envelope fields read by every response type; ApiResponse adds the typed payload on top.
 */
package cn.branonex.qingmang.model;

/** The server's envelope: code (1 is success for most calls) and message. */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
