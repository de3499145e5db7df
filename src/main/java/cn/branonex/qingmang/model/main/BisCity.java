/*
 * Describes a city entry that can hold nested child entries. It is a getter/setter bean, is
 * exposed through the City interface and is passed between components as a Parcelable.
 * writeToParcel and the protected Parcel constructor handle the same twenty-two fields in the same
 * order, including the deprecated engine and identify. sub is written recursively using this
 * class's own CREATOR. The City methods adapt fields: cityId turns the int id into text, subList
 * copies the children into a new list, and cityCode and gdCode return fixed values.
 */
package cn.branonex.qingmang.model.main;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.qingmang.model.City;

import java.util.ArrayList;
import java.util.List;

public class BisCity implements Parcelable,City{
    private int id;
    /**
     * Still written to and read from the Parcel, so removing it means changing both sides
     * together.
     */
    @Deprecated
    private String engine;
    private String name;
    private String apiKey;
    private String need;
    private String icode;
    @Deprecated
    private String identify;
    private String requestData;
    private String icon_iphone;
    private String icon_android;
    private String pushEnable;
    private String msg;
    private String paymentsupport;
    private String paymentavailable;
    private String supc;
    /**
     * Child entries of the same type. It may be null, and subList then passes null through.
     */
    private List<BisCity> sub;
    /**
     * Stored separately from sub and never derived from it; nothing here keeps the two in step.
     */
    private boolean hasSub;
    private String carno_prefix;
    private String cartype_limit;
    private int is_develop;
    private int is_dispatch;
    /**
     * Starts at -1 and changes only through its setter. It is serialized, so its value survives a
     * Parcel round trip.
     */
    private int cityHasAddedIndex=-1;


    /**
     * Leaves every field at its default: objects null, ints 0, hasSub false and cityHasAddedIndex
     * -1.
     */
    public BisCity(){

    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    @Deprecated
    public String getEngine() {
        return engine;
    }

    @Deprecated
    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getNeed() {
        return need;
    }

    public void setNeed(String need) {
        this.need = need;
    }

    public String getIcode() {
        return icode;
    }

    public void setIcode(String icode) {
        this.icode = icode;
    }
    @Deprecated
    public String getIdentify() {
        return identify;
    }

    @Deprecated
    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    /**
     * Returns the live list, not a copy, so callers' changes affect this entry. subList is the
     * copying view.
     */
    public List<BisCity> getSub() {
        return sub;
    }

    public void setSub(List<BisCity> sub) {
        this.sub = sub;
    }

    public String getIcon_iphone() {
        return icon_iphone;
    }

    public void setIcon_iphone(String icon_iphone) {
        this.icon_iphone = icon_iphone;
    }

    public String getIcon_android() {
        return icon_android;
    }

    public void setIcon_android(String icon_android) {
        this.icon_android = icon_android;
    }

    public String getPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(String pushEnable) {
        this.pushEnable = pushEnable;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSupc() {
        return supc;
    }

    public void setSupc(String supc) {
        this.supc = supc;
    }

    public boolean isHasSub() {
        return hasSub;
    }

    public void setHasSub(boolean hasSub) {
        this.hasSub = hasSub;
    }

    public int getCityHasAddedIndex() {
        return cityHasAddedIndex;
    }

    public void setCityHasAddedIndex(int cityHasAddedIndex) {
        this.cityHasAddedIndex = cityHasAddedIndex;
    }

    public String getPaymentsupport() {
        return paymentsupport;
    }

    public void setPaymentsupport(String paymentsupport) {
        this.paymentsupport = paymentsupport;
    }

    public String getPaymentavailable() {
        return paymentavailable;
    }

    public void setPaymentavailable(String paymentavailable) {
        this.paymentavailable = paymentavailable;
    }

    public String getCarno_prefix() {
        return carno_prefix;
    }

    public void setCarno_prefix(String carno_prefix) {
        this.carno_prefix = carno_prefix;
    }

    public String getCartype_limit() {
        return cartype_limit;
    }

    public void setCartype_limit(String cartype_limit) {
        this.cartype_limit = cartype_limit;
    }

    public int getIs_develop() {
        return is_develop;
    }

    public void setIs_develop(int is_develop) {
        this.is_develop = is_develop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout. engine and identify come after icode here,
        // and the constructor reads them at the same positions.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.apiKey);
        dest.writeString(this.need);
        dest.writeString(this.icode);
        dest.writeString(this.engine);
        dest.writeString(this.identify);
        dest.writeString(this.requestData);
        dest.writeString(this.icon_iphone);
        dest.writeString(this.icon_android);
        dest.writeString(this.pushEnable);
        dest.writeString(this.msg);
        dest.writeString(this.paymentsupport);
        dest.writeString(this.paymentavailable);
        dest.writeString(this.supc);
        // writeTypedList writes each child with its own writeToParcel, so nested entries are
        // written depth-first. A null list is recorded, so reading it back gives null.
        dest.writeTypedList(this.sub);
        // The boolean travels as one byte: 1 for true and 0 for false. On reading, any nonzero
        // byte means true.
        dest.writeByte(hasSub ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cityHasAddedIndex);
        dest.writeString(this.carno_prefix);
        dest.writeString(this.cartype_limit);
        dest.writeInt(this.is_develop);
        dest.writeInt(this.is_dispatch);
    }

    /**
     * Must mirror writeToParcel field for field. A new field needs its write and its read inserted
     * at matching positions; otherwise every later value is read from the wrong offset.
     */
    protected BisCity(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.apiKey = in.readString();
        this.need = in.readString();
        this.icode = in.readString();
        this.engine = in.readString();
        this.identify = in.readString();
        this.requestData = in.readString();
        this.icon_iphone = in.readString();
        this.icon_android = in.readString();
        this.pushEnable = in.readString();
        this.msg = in.readString();
        this.paymentsupport = in.readString();
        this.paymentavailable = in.readString();
        this.supc = in.readString();
        // Passes BisCity.CREATOR so each child runs this same constructor, which rebuilds the
        // whole child tree.
        this.sub = in.createTypedArrayList(BisCity.CREATOR);
        this.hasSub = in.readByte() != 0;
        this.cityHasAddedIndex = in.readInt();
        this.carno_prefix = in.readString();
        this.cartype_limit = in.readString();
        this.is_develop = in.readInt();
        this.is_dispatch = in.readInt();
    }

    public int getIs_dispatch() {
        return is_dispatch;
    }

    public void setIs_dispatch(int is_dispatch) {
        this.is_dispatch = is_dispatch;
    }

    /**
     * createFromParcel and newArray only forward to helpers that call the Parcel constructor or
     * allocate an array of the requested size.
     */
    public static final Parcelable.Creator<BisCity> CREATOR = new Parcelable.Creator<BisCity>() {
        @Override
        public BisCity createFromParcel(Parcel source) {
            return parseModel(source);
        }
        public BisCity parseModel(Parcel parcel) {
            return new BisCity(parcel);
        };

        @Override
        public BisCity[] newArray(int size) {
            return createArray(size);
        }
        public BisCity[] createArray(int size) {
            return new BisCity[size];
        }
    };

    @Override
    public String cityId() {
        // Example: id 310 gives the string "310", and an unset id gives "0".
        return String.valueOf(id);
    }

    @Override
    public String cityName() {
        return name;
    }

    /**
     * Always 0 whatever the fields hold.
     */
    @Override
    public long cityCode() {
        return 0;
    }

    /**
     * Builds a new ArrayList on each call, so adding to or removing from the result leaves sub
     * untouched. The elements themselves are shared, not copied.
     */
    @Override
    public List<City> subList() {
        if (sub == null) {
            return null;
        }
        ArrayList<City> result = new ArrayList<>();
        result.addAll(sub);
        return result;
    }

    @Override
    public String gdCode() {
        // Always null for this type.
        return null;
    }
}
