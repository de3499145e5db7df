/*
 * Payload of CarCategoryApi.getCompareInfo.
 */
package cn.branonex.qingmang.model.motor;

import java.util.List;

/** A series' card: its logo, feature tags and competing series. */
public class CarCompareData {
    public String logo;
    public List<String> feature;
    public List<CompareItem> compare;

    /**
     * A competitor's serial_id can go back into getCompareInfo to fetch its own card.
     */
    public static class CompareItem {
        public String serial_id;
        public String name;
    }
}
