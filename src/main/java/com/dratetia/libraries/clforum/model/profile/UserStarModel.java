/*
 * Carries a user's star level, unit, level name, need_num count and unit name as public fields,
 * and parcels them for Android. Ints and strings are written in one interleaved order.
 * createFromParcel fills a fresh instance directly, not through a constructor, and reads the
 * values back in that order.
 */
package com.dratetia.libraries.clforum.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

public class UserStarModel implements Parcelable {

    public int level;
    public String unit;

    public String level_name;
    public int need_num;
    public String unit_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and Strings are interleaved here. Swapping any two writes would break the reader,
        // because an int read where a String was written misreads every later field.
        dest.writeInt(this.level);
        dest.writeString(this.unit);
        dest.writeString(this.level_name);
        dest.writeInt(this.need_num);
        dest.writeString(this.unit_name);
    }

    public static final Parcelable.Creator<UserStarModel> CREATOR = new Parcelable.Creator<UserStarModel>() {
        @Override
        public UserStarModel createFromParcel(Parcel source) {
            // Reads level, unit, level_name, need_num, then unit_name, matching the order writeToParcel wrote them.
            UserStarModel model = new UserStarModel();
            model.level = source.readInt();
            model.unit = source.readString();
            model.level_name = source.readString();
            model.need_num = source.readInt();
            model.unit_name = source.readString();
            return model;
        }

        @Override
        public UserStarModel[] newArray(int size) {
            return new UserStarModel[size];
        }
    };
}
