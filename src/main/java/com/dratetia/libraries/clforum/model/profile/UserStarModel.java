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
        dest.writeInt(this.level);
        dest.writeString(this.unit);
    }

    public static final Parcelable.Creator<UserStarModel> CREATOR = new Parcelable.Creator<UserStarModel>() {
        @Override
        public UserStarModel createFromParcel(Parcel source) {
            // Reads level, then unit, matching the order writeToParcel wrote them.
            UserStarModel model = new UserStarModel();
            model.level = source.readInt();
            model.unit = source.readString();
            return model;
        }

        @Override
        public UserStarModel[] newArray(int size) {
            return new UserStarModel[size];
        }
    };
}
