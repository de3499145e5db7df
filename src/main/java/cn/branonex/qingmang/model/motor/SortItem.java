/*
 * A mutable row model: the constructor sets all three fields, and selected is later rewritten by
 * the ranking dialog so that one item at a time is marked.
 */
package cn.branonex.qingmang.model.motor;

/** A dimension the chart can rank by: its name, the score index it shows, and whether it is chosen. */
public class SortItem {
    public String name;
    public int value;
    public boolean selected;

    public SortItem(String name, int value, boolean selected) {
        this.name = name;
        this.value = value;
        this.selected = selected;
    }
}
