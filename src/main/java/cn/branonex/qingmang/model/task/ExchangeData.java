/*
 * Nested records of the exchange feature: gold is the balance, each Goods carries an id, a title
 * and a price, and Record keeps one past exchange with its time as text.
 */
package cn.branonex.qingmang.model.task;

import java.util.List;

/** The balance and what it can be exchanged for. */
public class ExchangeData {
    public int gold;
    public List<Goods> goods;

    public static class Goods {
        public int id;
        public String title;
        public int price;
    }

    /** One exchange done. */
    public static class Record {
        public String title;
        public int price;
        public String time;
    }
}
