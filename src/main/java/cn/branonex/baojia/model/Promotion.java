/*
 * Price and discount are plain strings, not numbers.
 */
package cn.branonex.baojia.model;

/** A dealer's price cut on a car type. */
public class Promotion {
    public String car_name;
    public String dealer;
    public String price;
    public String discount;
}
