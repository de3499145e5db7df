/*
 * Parcelable, so pictures can travel in an Intent or Bundle. The fields are written and read back
 * in one order: small size, large size, car id. A change to one side must be made on the other.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A car picture in two sizes: small for the grid, large for the viewer; and the car type it shows. */
public class CarPicModel implements Parcelable {
    private String lowSizePic;
    private String highSizePic;
    private String car_id;

    public String getLowSizePic() {
        return lowSizePic;
    }

    public String getHighSizePic() {
        return highSizePic;
    }

    /** The car type the picture shows. */
    public String getCar_id() {
        return car_id;
    }

    @Override
    public int describeContents() {
        // It holds no file descriptors, so this returns zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lowSizePic);
        dest.writeString(highSizePic);
        dest.writeString(car_id);
    }

    /**
     * Android looks up CREATOR by this name. It rebuilds a model field by field, in the order
     * writeToParcel used.
     */
    public static final Creator<CarPicModel> CREATOR = new Creator<CarPicModel>() {
        @Override
        public CarPicModel createFromParcel(Parcel source) {
            CarPicModel model = new CarPicModel();
            model.lowSizePic = source.readString();
            model.highSizePic = source.readString();
            model.car_id = source.readString();
            return model;
        }

        @Override
        public CarPicModel[] newArray(int size) {
            return new CarPicModel[size];
        }
    };
}
