/*
 * Typed envelope for getCarTypes: the list under data.list, with the server's update time beside
 * it.
 */
package cn.branonex.qingmang.model.main;

import cn.branonex.qingmang.model.ApiResponse;

import java.util.List;

public class CarTypeResponse extends ApiResponse<CarTypeResponse.Data> {

    public static class Data {
        private List<CarTagModel> list;
        /**
         * The server's time stamp for the list; a long, like the last_update query value.
         */
        private long server_updatetime;

        public List<CarTagModel> getList() {
            return list;
        }

        public long getServer_updatetime() {
            return server_updatetime;
        }
    }
}
