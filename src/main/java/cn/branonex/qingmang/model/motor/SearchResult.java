/*
 * The matching ids come as strings, and the count covers only matches the chart does not show.
 */
package cn.branonex.qingmang.model.motor;

import java.util.List;

/** A search: the matching series on the chart, and how many more match off it. */
public class SearchResult {
    public List<String> ids;
    public int unmark_num;
}
