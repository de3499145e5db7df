/*
 * Holds a status record with a current level id, a percentage and a can-fuel flag, and carries it
 * across Android parcels; ForumModel nests it. writeToParcel and CREATOR move its nine fields in
 * one fixed order, so the two must change together.
 */
package com.dratetia.libraries.clforum.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Declares no constructor, so the implicit no-arg one, which CREATOR calls, leaves strings null
 * and numbers 0.
 */
public class JiaYouStatusModel implements Parcelable {
    private String id;
    private String fid;
    private String uid;
    private String lv;
    private String ctime;
    /**
     * 等级开始时间
     */
    private String add_date;
    /**
     * 当前等级id
     */
    private int current_lv;
    /**
     * 加油值百分比
     */
    private float fuel_percent;
    /**
     * 是否可以加油
     * 0 不可以
     * 1 可以
     */
    private int can_fuel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getCurrent_lv() {
        return current_lv;
    }

    public void setCurrent_lv(int current_lv) {
        this.current_lv = current_lv;
    }

    /**
     * Stored as a float and parcelled with writeFloat and readFloat, so its exact value survives a
     * round trip.
     */
    public float getFuel_percent() {
        return fuel_percent;
    }

    public void setFuel_percent(float fuel_percent) {
        this.fuel_percent = fuel_percent;
    }

    public int getCan_fuel() {
        return can_fuel;
    }

    public void setCan_fuel(int can_fuel) {
        this.can_fuel = can_fuel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings, then current_lv, fuel_percent and can_fuel; CREATOR must read the same
     * types in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.fid);
        dest.writeString(this.uid);
        dest.writeString(this.lv);
        dest.writeString(this.ctime);
        dest.writeString(this.add_date);
        dest.writeInt(this.current_lv);
        dest.writeFloat(this.fuel_percent);
        dest.writeInt(this.can_fuel);
    }

    /**
     * Assigns fields straight onto a blank instance in write order; newArray only allocates.
     */
    public static final Creator<JiaYouStatusModel> CREATOR = new Creator<JiaYouStatusModel>() {
        @Override
        public JiaYouStatusModel createFromParcel(Parcel source) {
            JiaYouStatusModel model = new JiaYouStatusModel();
            model.id = source.readString();
            model.fid = source.readString();
            model.uid = source.readString();
            model.lv = source.readString();
            model.ctime = source.readString();
            model.add_date = source.readString();
            model.current_lv = source.readInt();
            model.fuel_percent = source.readFloat();
            model.can_fuel = source.readInt();
            return model;
        }

        @Override
        public JiaYouStatusModel[] newArray(int size) {
            return new JiaYouStatusModel[size];
        }
    };
}
