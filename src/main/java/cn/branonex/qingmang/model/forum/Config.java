/*
 * Carries two forum settings, a count named at_max_num and an is_road_open flag, and can be sent
 * through Android Parcels. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package cn.branonex.qingmang.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable {

  public static final Creator<Config> CREATOR = new Creator<Config>() {
    @Override
    public Config createFromParcel(Parcel in) {
      return new Config(in);
    }

    @Override
    public Config[] newArray(int size) {
      return new Config[size];
    }
  };
  /**
   * Starts at 10 only when the no-argument constructor is used; the parcel constructor overwrites
   * it with the stored value.
   */
  private int at_max_num = 10;
  private boolean is_road_open;

  public Config() {
  }

  protected Config(Parcel in) {
    at_max_num = in.readInt();
    // The flag travels as one byte: it is written as 1 or 0, and any nonzero byte reads back as
    // true.
    is_road_open = in.readByte() != 0;
  }

  public int getAt_max_num() {
    return at_max_num;
  }

  public void setAt_max_num(int at_max_num) {
    this.at_max_num = at_max_num;
  }

  public boolean is_road_open() {
    return is_road_open;
  }

  public void setIs_road_open(boolean is_road_open) {
    this.is_road_open = is_road_open;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(at_max_num);
    dest.writeByte(is_road_open ? (byte) 1 : 0);
  }
}
