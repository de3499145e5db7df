package com.dratetia.libraries.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已登录设备
 */
public class LoginDeviceModel implements Parcelable {
    /**
     * 设备唯一英文表示
     */
    public String device_mark;

    /**
     * 设备名称
     */
    public String device_name;

    /**
     * 最后登录时间
     */
    public long update_time;

    /**
     * 当前使用设备
     */
    public int current;

    /**
     * Every read in the Parcel constructor must match writeToParcel in type and order.
     */
    public static final Creator<LoginDeviceModel> CREATOR = new Creator<LoginDeviceModel>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         *
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public LoginDeviceModel createFromParcel(Parcel source) {
            return new LoginDeviceModel(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public LoginDeviceModel[] newArray(int size) {
            return new LoginDeviceModel[size];
        }
    };

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no flag bits are set.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is string, string, long, int, and the Parcel constructor reads it in that
        // same order; adding a field means changing both places together.
        dest.writeString(this.device_mark);
        dest.writeString(this.device_name);
        dest.writeLong(this.update_time);
        dest.writeInt(this.current);
    }

    /**
     * Used for plain construction, for example when filling fields from a response; every field
     * stays at null or 0.
     */
    public LoginDeviceModel() {
    }

    /**
     * Reads must follow writeToParcel exactly, or later fields get the wrong bytes.
     */
    protected LoginDeviceModel(Parcel in) {
        this.device_mark = in.readString();
        this.device_name = in.readString();
        this.update_time = in.readLong();
        this.current = in.readInt();
    }
}
