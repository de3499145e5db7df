/*
 * The payload under data, typed per call, for example ApiResponse<MotorData>.
 */
package cn.branonex.qingmang.model;

public class ApiResponse<T> extends BaseResponse {
    private T data;

    public T getData() {
        return data;
    }
}
