package cn.branonex.baojia.model;

import java.util.List;

/** A brand's series, grouped by maker. */
public class SerialListResponse extends DataResponse<List<SerialListResponse.SerialGroup>> {
    /**
     * Public fields are read directly: GroupName titles a group and GroupList holds its series.
     */
    public static class SerialGroup {
        public String GroupName;
        public List<SerialItem> GroupList;
    }
}
