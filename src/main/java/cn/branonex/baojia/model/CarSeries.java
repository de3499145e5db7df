/*
 * Serializable, together with the nested BrandRef, market data and car types, so a whole series
 * can go in an Intent or Bundle. Most fields have only setters, so a caller can build one from a
 * chosen series. list has no setter and is filled only from the car_types answer.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;
import java.util.List;

/** A car series as the pickers pass it on; the server's answer adds its car types (list). */
public class CarSeries implements Serializable {
    private String SerialID;
    private String AliasName;
    private String Picture;
    private String BrandName;
    private String BrandLogo;
    private BrandRef Brand;
    /**
     * Uses CarType's market data type, so a series' year and price read the same way as a car
     * type's.
     */
    private CarType.MarketAttribute market_attribute;
    private List<CarType> list;

    public static class BrandRef implements Serializable {
        /**
         * A string here, though BrandItem keeps the same id as a long.
         */
        private String MasterID;

        public void setMasterID(String masterID) {
            MasterID = masterID;
        }
    }

    public String getSerialID() {
        return SerialID;
    }

    public void setSerialID(String serialID) {
        SerialID = serialID;
    }

    public String getAliasName() {
        return AliasName;
    }

    public void setAliasName(String aliasName) {
        AliasName = aliasName;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public void setBrandLogo(String brandLogo) {
        BrandLogo = brandLogo;
    }

    public void setBrand(BrandRef brand) {
        Brand = brand;
    }

    public CarType.MarketAttribute getMarket_attribute() {
        return market_attribute;
    }

    public void setMarket_attribute(CarType.MarketAttribute marketAttribute) {
        market_attribute = marketAttribute;
    }

    public List<CarType> getList() {
        return list;
    }
}
