/*
 * Brand data parsed from the server. Only the logo URL can be replaced after parsing.
 */
package cn.branonex.baojia.model;

/** A car brand: its id, name, pinyin spelling (for the A–Z sections) and logo URL with a "{0}" size slot. */
public class BrandItem {
    /**
     * MasterID is the id CarApi.getSerials takes to list the brand's series.
     */
    private long MasterID;
    private String Name;
    private String Spelling;
    private String CoverPhoto;

    public long getMasterID() {
        return MasterID;
    }

    public String getName() {
        return Name;
    }

    public String getSpelling() {
        return Spelling;
    }

    public String getCoverPhoto() {
        return CoverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        CoverPhoto = coverPhoto;
    }
}
