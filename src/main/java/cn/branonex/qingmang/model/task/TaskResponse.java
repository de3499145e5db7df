/*
 * Generic envelope: the type of data is chosen by a subclass or caller, as TaskSignData does with
 * SignInfo.
 */
package cn.branonex.qingmang.model.task;

/** The server's envelope: code 1 is success, msg says why not. */
public class TaskResponse<T> {
    public int code;
    public String msg;
    public T data;
}
