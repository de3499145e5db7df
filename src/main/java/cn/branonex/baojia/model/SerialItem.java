/*
 * Series data parsed from the server. Only BrandName can be set, for when the brand is known from
 * elsewhere. SerialID is the id that the car type, picture, praise and rank calls take.
 * DealerPrice is text.
 */
package cn.branonex.baojia.model;

/** A series in a brand's list, with its price range. */
public class SerialItem {
    private String SerialID;
    private String AliasName;
    private String Picture;
    private String DealerPrice;
    private String BrandName;

    public String getSerialID() {
        return SerialID;
    }

    public String getAliasName() {
        return AliasName;
    }

    public String getPicture() {
        return Picture;
    }

    public String getDealerPrice() {
        return DealerPrice;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }
}
