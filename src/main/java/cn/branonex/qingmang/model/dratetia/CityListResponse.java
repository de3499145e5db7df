/*
 * Typed envelope for getCityList: the cities sit one level down, under data.list, not in data
 * itself.
 */
package cn.branonex.qingmang.model.dratetia;

import cn.branonex.qingmang.model.ApiResponse;
import cn.branonex.qingmang.model.main.BisCity;

import java.util.List;

public class CityListResponse extends ApiResponse<CityListResponse.Data> {

    public static class Data {
        private List<BisCity> list;

        public List<BisCity> getList() {
            return list;
        }
    }
}
