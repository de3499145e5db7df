package cn.branonex.baojia.model;

import java.util.List;

/** A page of the condition search: the series found and the number of car types matching. */
public class FindCarResultResponse extends DataResponse<FindCarResultResponse.Result> {
    /**
     * Has only getters, so a Result stays as parsed. totalspeccount counts car types, not the
     * series in seriesitems.
     */
    public static class Result {
        private int totalspeccount;
        private List<FindCarResultSeriesModel> seriesitems;

        public int getTotalspeccount() {
            return totalspeccount;
        }

        public List<FindCarResultSeriesModel> getSeriesitems() {
            return seriesitems;
        }
    }
}
