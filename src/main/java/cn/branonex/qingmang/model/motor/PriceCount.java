/*
 * A single count, unmark_num, named as the server's JSON names it.
 */
package cn.branonex.qingmang.model.motor;

/** How many matching series off the chart lie in a price range. */
public class PriceCount {
    public int unmark_num;
}
