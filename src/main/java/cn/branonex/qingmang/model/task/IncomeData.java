/*
 * Three whole counts, all in oil drops, and the withdraw page's address as a string.
 */
package cn.branonex.qingmang.model.task;

/** The user's income in oil drops: what can be withdrawn, earned today and in all, and the withdraw page. */
public class IncomeData {
    public int gold;
    public int today;
    public int total;
    public String withdraw_url;
}
