/*
 * Parcelable value object with two strings, a long and an int flag. The protected Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * delegates to that constructor.
 */
package cn.branonex.qingmang.model.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginDeviceModel implements Parcelable {
	
	public String device_mark;
	public String device_name;
	public long update_time;
	
	public int current;
	
	/**
	 * Lets callers build an empty instance and set the public fields by hand. Strings stay null
	 * and numbers stay 0 until they are set.
	 */
	public LoginDeviceModel() {}

    protected LoginDeviceModel(Parcel in) {
        device_mark = in.readString();
        device_name = in.readString();
        update_time = in.readLong();
        current = in.readInt();
    }
	
	public static final Parcelable.Creator<LoginDeviceModel> CREATOR = new Parcelable.Creator<LoginDeviceModel>() {
		public LoginDeviceModel parseModel(Parcel source) {
			return new LoginDeviceModel(source);
		}

		public LoginDeviceModel createFromParcel(Parcel source) {
			return parseModel(source);
		}

		public LoginDeviceModel[] createArray(int size) {
			return new LoginDeviceModel[size];
		}

		public LoginDeviceModel[] newArray(int size) {
			return createArray(size);
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format (string, string, long, int), matched one to one by the
		// protected constructor.
		dest.writeString(device_mark);
		dest.writeString(device_name);
		dest.writeLong(update_time);
		dest.writeInt(current);
	}

}
