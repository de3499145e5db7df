/*
 * value is text, in whatever unit the ranking uses.
 */
package cn.branonex.baojia.model;

/** One place in a ranking: the series and the figure it is ranked by. */
public class RankSeries {
    public String serial_id;
    public String name;
    public String value;
}
