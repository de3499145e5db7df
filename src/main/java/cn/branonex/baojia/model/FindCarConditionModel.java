/*
 * Carries a car search's conditions between screens and into CarApi.findCarResult. Each choice
 * list starts empty and is edited in place through its getter, since the lists have no setters.
 * Only price, page, price order and get_count can be set. Parcelling writes the whole object as
 * one Serializable, so every field type must stay Serializable.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The conditions of a car search: a price range "min-max" (in 10,000s) and the choices of each
 * condition, with the page asked for and the price order.
 */
public class FindCarConditionModel implements Parcelable, Serializable {
    private String price;
    private ArrayList<FindCarContentModel> model_level = new ArrayList<>();
    private ArrayList<FindCarContentModel> country = new ArrayList<>();
    private ArrayList<FindCarContentModel> construct = new ArrayList<>();
    private ArrayList<FindCarContentModel> config = new ArrayList<>();
    private ArrayList<FindCarContentModel> exhaust = new ArrayList<>();
    private ArrayList<FindCarContentModel> fuel_type = new ArrayList<>();
    private ArrayList<FindCarContentModel> drive_type = new ArrayList<>();
    private ArrayList<FindCarContentModel> transmission_type = new ArrayList<>();
    private ArrayList<FindCarContentModel> seat_num = new ArrayList<>();
    /**
     * Pages count from 1. A new search starts on the first page, with ten results a page, in
     * ascending price order.
     */
    private int page = 1;
    private int page_size = 10;
    private String price_order = "asc";
    private int get_count;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this model's conditions.
     */
    public ArrayList<FindCarContentModel> getModel_level() {
        return model_level;
    }

    public ArrayList<FindCarContentModel> getCountry() {
        return country;
    }

    public ArrayList<FindCarContentModel> getConstruct() {
        return construct;
    }

    public ArrayList<FindCarContentModel> getConfig() {
        return config;
    }

    public ArrayList<FindCarContentModel> getExhaust() {
        return exhaust;
    }

    public ArrayList<FindCarContentModel> getFuel_type() {
        return fuel_type;
    }

    public ArrayList<FindCarContentModel> getDrive_type() {
        return drive_type;
    }

    public ArrayList<FindCarContentModel> getTransmission_type() {
        return transmission_type;
    }

    public ArrayList<FindCarContentModel> getSeat_num() {
        return seat_num;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public String getPrice_order() {
        return price_order;
    }

    public void setPrice_order(String price_order) {
        this.price_order = price_order;
    }

    public int getGet_count() {
        return get_count;
    }

    public void setGet_count(int get_count) {
        this.get_count = get_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole model, lists included, goes into the parcel as one serialized object, so there
        // is no field order to keep in step.
        dest.writeSerializable(this);
    }

    public static final Creator<FindCarConditionModel> CREATOR = new Creator<FindCarConditionModel>() {
        @Override
        public FindCarConditionModel createFromParcel(Parcel source) {
            // Reads back a new object with the same content, not the sender's instance.
            return (FindCarConditionModel) source.readSerializable();
        }

        @Override
        public FindCarConditionModel[] newArray(int size) {
            return new FindCarConditionModel[size];
        }
    };
}
