/*
 * Holds two ints and three strings as a Parcelable value object. writeToParcel writes the fields
 * in one fixed order, and CREATOR reads them back in that same order. The two lists must always be
 * changed together.
 */
package cn.branonex.qingmang.model.forum.bar;

import android.os.Parcel;
import android.os.Parcelable;

public class UserStarModel implements Parcelable {

    public int need_num;
    public int level;
    public String level_name;
    public String unit_name;
    public String unit;

    /**
     * The creator builds an empty instance with the implicit no-arg constructor and fills the
     * public fields directly. createFromParcel and newArray only forward to the helper methods
     * below.
     */
    public static final Parcelable.Creator<UserStarModel> CREATOR = new Parcelable.Creator<UserStarModel>() {
        @Override
        public UserStarModel createFromParcel(Parcel source) {
            return parseModel(source);
        }
        public UserStarModel parseModel(Parcel parcel) {
            UserStarModel model = new UserStarModel();
            // Reads must match writeToParcel exactly: two ints, then level_name, unit_name and
            // unit. Swapping any two would shift every later value into the wrong field.
            model.need_num = parcel.readInt();
            model.level = parcel.readInt();
            model.level_name = parcel.readString();
            model.unit_name = parcel.readString();
            model.unit = parcel.readString();
            return model;
        };

        @Override
        public UserStarModel[] newArray(int size) {
            return createArray(size);
        }
        public UserStarModel[] createArray(int size) {
            return new UserStarModel[size];
        }
    };
    
    @Override
    public int describeContents() {
        // Returns 0 because only primitives and strings are written, with no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.need_num);
        dest.writeInt(this.level);
        dest.writeString(this.level_name);
        dest.writeString(this.unit_name);
        dest.writeString(this.unit);
    }
}
