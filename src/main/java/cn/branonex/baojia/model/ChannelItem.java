/*
 * One parsed tab entry; tid and name are public fields, while seq is read only through its getter.
 */
package cn.branonex.baojia.model;

/** A tab of a series' home: its id (tid), title and place (seq). */
public class ChannelItem {
    public String tid;
    public String name;
    private int seq;

    public int getSeq() {
        return seq;
    }
}
