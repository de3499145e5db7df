/*
 * A data holder filled from the server's JSON; level alone is left out of that mapping, being
 * transient, so it reads 0 until the client sets it.
 */
package cn.branonex.qingmang.model.motor;

import java.util.List;

/** A car series on the chart: its price (10k yuan), attention, scores by dimension and bubble mark. */
public class CarModel {
    /**
     * The series id, passed on when the series page is opened from the more-results list.
     */
    public String serialid;
    public String name;
    public float price;
    public float attention;
    /** Scores (0-100) by dimension, indexed by the sort item's value: 0 overall, 1 space, 2 power ... */
    public List<Float> scores;
    /** A positive type opens the series page from the chart's card. */
    public int bubbleType;
    /** Set by the client: 1 for the most watched four, each later level twice as large. */
    public transient int level;
}
