/*
 * Model of one server ad plus a local show-time counter. AdDataAdapter and AdBaseView tell
 * supplier-filled ads apart by a non-null supplierAdvert.
 */
package com.dratetia.support.clad.model;

/**
 * One ad of a zone as the server hands it out: picture, texts, link and, for an ad an outside
 * supplier fills, the supplier's logo. Show time is counted while the ad is on screen.
 */
public class Ad {
    /** Shown this long (ms), an ad has had its turn and a fresh one may be asked for. */
    static final int ENOUGH_SHOW_TIME = 5000;

    private int zoneid;
    private String name;
    private String text;
    private String imgURL;
    private String url;
    private int imgType;
    private String ad_source_mark;
    private SupplierAdvert supplierAdvert;
    /**
     * Transient, so it is not part of the serialized ad. It starts at 0 and only addShowTime
     * raises it.
     */
    private transient int showTime;

    public int getZoneid() {
        return zoneid;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getImgURL() {
        return imgURL;
    }

    /** Where a click leads: a web address or an app scheme. */
    public String getUrl() {
        return url;
    }

    public int getImgType() {
        return imgType;
    }

    public String getAd_source_mark() {
        return ad_source_mark;
    }

    public SupplierAdvert getSupplierAdvert() {
        return supplierAdvert;
    }

    public boolean isTimeEnough() {
        // Example: 25 additions of 200 ms reach 5000 and make this true. It then stays true, since
        // nothing lowers the count.
        return showTime >= ENOUGH_SHOW_TIME;
    }

    public void addShowTime(int ms) {
        showTime += ms;
    }

    /** A fresh ad is asked for once this one has been shown long enough. */
    public boolean isNeedReqAd() {
        // Uses the same test as isTimeEnough.
        return isTimeEnough();
    }

    public static class SupplierAdvert {
        private String adLogo;

        public String getAdLogo() {
            return adLogo;
        }
    }
}
