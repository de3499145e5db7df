package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A car picture in two sizes: small for the grid, large for the viewer. */
public class CarPicModel implements Parcelable {
    private String lowSizePic;
    private String highSizePic;

    public String getLowSizePic() {
        return lowSizePic;
    }

    public String getHighSizePic() {
        return highSizePic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lowSizePic);
        dest.writeString(highSizePic);
    }

    public static final Creator<CarPicModel> CREATOR = new Creator<CarPicModel>() {
        @Override
        public CarPicModel createFromParcel(Parcel source) {
            CarPicModel model = new CarPicModel();
            model.lowSizePic = source.readString();
            model.highSizePic = source.readString();
            return model;
        }

        @Override
        public CarPicModel[] newArray(int size) {
            return new CarPicModel[size];
        }
    };
}
