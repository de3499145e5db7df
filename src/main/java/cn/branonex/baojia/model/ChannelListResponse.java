/*
 * Has its own envelope instead of DataResponse, with code and data only and no message.
 */
package cn.branonex.baojia.model;

import java.util.List;

/** The tabs of a series' home; code 1 is success. */
public class ChannelListResponse {
    private int code;
    public List<ChannelItem> data;

    public int getCode() {
        return code;
    }
}
