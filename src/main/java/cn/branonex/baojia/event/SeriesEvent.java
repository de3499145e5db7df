/*
 * A plain bus message whose meaningful fields depend on type; the other fields keep their
 * defaults.
 */
package cn.branonex.baojia.event;

/**
 * Posted by a series' pages to its home: 14100 a car was added for comparison (from the view at
 * location, width by height), 14200 show the tab tabId, 14300 extra information for price pages.
 */
public class SeriesEvent {
    public int type;
    public int[] location;
    public int width;
    public int height;
    public String tabId;
    public String extraInfo;
}
