/*
 * Holds one point of interest as seven String fields (poi_uid, poi_id, name, full address,
 * longitude, latitude and city) and lets it cross Android Parcel boundaries. writeToParcel
 * flattens the fields in one fixed order. The protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Coordinates stay as text throughout.
 */
package com.dratetia.libraries.clforum.model.location;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiModel implements Parcelable {

    private String poi_uid;
    private String poi_name;
    private String poi_full_address;
    /**
     * Longitude and latitude are stored as strings, so this class does no numeric parsing or range
     * check on them.
     */
    private String poi_lng;
    private String poi_lat;
    private String poi_id;
    private String poi_city;

    public String getPoi_uid() {
        return poi_uid;
    }

    public void setPoi_uid(String poi_uid) {
        this.poi_uid = poi_uid;
    }

    public String getPoi_name() {
        return poi_name;
    }

    public void setPoi_name(String poi_name) {
        this.poi_name = poi_name;
    }

    public String getPoi_full_address() {
        return poi_full_address;
    }

    public void setPoi_full_address(String poi_full_address) {
        this.poi_full_address = poi_full_address;
    }

    public String getPoi_lng() {
        return poi_lng;
    }

    public void setPoi_lng(String poi_lng) {
        this.poi_lng = poi_lng;
    }

    public String getPoi_lat() {
        return poi_lat;
    }

    public void setPoi_lat(String poi_lat) {
        this.poi_lat = poi_lat;
    }

    public String getPoi_id() {
        return poi_id;
    }

    public void setPoi_id(String poi_id) {
        this.poi_id = poi_id;
    }

    public String getPoi_city() {
        return poi_city;
    }

    public void setPoi_city(String poi_city) {
        this.poi_city = poi_city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order starts with poi_id rather than following declaration order. The Parcel
        // constructor must read in exactly this sequence, or each value lands in the wrong field.
        // Any field may be null, because writeString accepts null and readString returns it.
        dest.writeString(this.poi_id);
        dest.writeString(this.poi_uid);
        dest.writeString(this.poi_name);
        dest.writeString(this.poi_full_address);
        dest.writeString(this.poi_lng);
        dest.writeString(this.poi_lat);
        dest.writeString(this.poi_city);
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public PoiModel() {
    }

    protected PoiModel(Parcel in) {
        this.poi_id = in.readString();
        this.poi_uid = in.readString();
        this.poi_name = in.readString();
        this.poi_full_address = in.readString();
        this.poi_lng = in.readString();
        this.poi_lat = in.readString();
        this.poi_city = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild PoiModel instances and arrays.
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<PoiModel> CREATOR = new Parcelable.Creator<PoiModel>() {
        @Override
        public PoiModel createFromParcel(Parcel source) {
            return new PoiModel(source);
        }

        @Override
        public PoiModel[] newArray(int size) {
            return new PoiModel[size];
        }
    };
}
