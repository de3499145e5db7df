/*
 * Describes a car as a series logo, series, name and id, and makes it Parcelable so it can pass
 * between Android components. Identity rests on car_id alone, because equals compares only that
 * field. writeToParcel and the Parcel constructor share one field order.
 */
package com.dratetia.libraries.clforum.model.news;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ForumCarModel implements Parcelable {
    private String series_logo;
    private String car_series;
    private String car_name;
    private String car_id;

    public String getSeries_logo() {
        return series_logo;
    }

    public void setSeries_logo(String series_logo) {
        this.series_logo = series_logo;
    }

    public String getCar_series() {
        return car_series;
    }

    public void setCar_series(String car_series) {
        this.car_series = car_series;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so null and non-model objects both return false.
        if (obj != null && obj instanceof ForumCarModel) {
            return TextUtils.equals(((ForumCarModel) obj).getCar_id(), car_id);
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order series_logo, car_series, car_name, car_id must match the reads in the Parcel
        // constructor below.
        dest.writeString(this.series_logo);
        dest.writeString(this.car_series);
        dest.writeString(this.car_name);
        dest.writeString(this.car_id);
    }

    public ForumCarModel() {
    }

    protected ForumCarModel(Parcel in) {
        this.series_logo = in.readString();
        this.car_series = in.readString();
        this.car_name = in.readString();
        this.car_id = in.readString();
    }

    public static final Parcelable.Creator<ForumCarModel> CREATOR = new Parcelable.Creator<ForumCarModel>() {
        @Override
        public ForumCarModel createFromParcel(Parcel source) {
            return new ForumCarModel(source);
        }

        @Override
        public ForumCarModel[] newArray(int size) {
            return new ForumCarModel[size];
        }
    };
}
