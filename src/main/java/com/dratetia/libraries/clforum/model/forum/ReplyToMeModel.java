/*
 * Holds one reply entry as get/set properties (post, thread and user identifiers, text, quote
 * targets, creation time, like counters, images, media and location) and flattens it into an
 * Android Parcel so it can be handed between components. writeToParcel and
 * CREATOR.createFromParcel form a pair: the writer emits values in a fixed sequence, and the
 * reader pulls them back with matching read calls in that same sequence, restoring each one
 * through its setter. All other members are state that callers fill in and read directly, and no
 * method derives one field from another.
 */
package com.dratetia.libraries.clforum.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.model.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable bean with no constructor arguments and no validation, so every reference field can be
 * null until a setter or the parcel reader fills it.
 */
public class ReplyToMeModel implements Parcelable {
    private String pid;
    private String tid;
    private String oid;
    private String uoid;
    private String imgoid;
    private String type;
    private String content;
    private String uid;
    private String quote_pid;
    private String quote_uid;
    private String ctime;
    private String admires;
    /**
     * imgs is a separate string from the img list; the two are stored and parcelled independently,
     * and nothing here keeps them in step.
     */
    private String imgs;
    private List<ImageModel> img;
    private Media media;
    /**
     * The status codes are strings, so comparing a field against them has to use equals, because
     * == compares references.
     */
    public final static String IS_DELETE = "1";
    public final static String IS_NORMAL = "0";
    public final static String IS_SHENHE = "2";
    public final static String IS_AD = "-1";
    private boolean isNativeAdd; //是否是我自己在这页添加的，区别于从网络取到的

    private int admired;
    private int good_answer;
    private int official_answer;
    private int public_answer;
    private String country;
    private String province;
    private String city;
    private String city_name;
    private int is_hot;
    private String at_friend;

    public int getAdmired() {
        return admired;
    }

    public void setAdmired(int admired) {
        this.admired = admired;
    }

    public int getGood_answer() {
        return good_answer;
    }

    public void setGood_answer(int good_answer) {
        this.good_answer = good_answer;
    }

    public int getOfficial_answer() {
        return official_answer;
    }

    public void setOfficial_answer(int official_answer) {
        this.official_answer = official_answer;
    }

    public int getPublic_answer() {
        return public_answer;
    }

    public void setPublic_answer(int public_answer) {
        this.public_answer = public_answer;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgoid() {
        return imgoid;
    }

    public void setImgoid(String imgoid) {
        this.imgoid = imgoid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUoid() {
        return uoid;
    }

    public void setUoid(String uoid) {
        this.uoid = uoid;
    }

    public String getQuote_pid() {
        return quote_pid;
    }

    public void setQuote_pid(String quote_pid) {
        this.quote_pid = quote_pid;
    }

    public String getQuote_uid() {
        return quote_uid;
    }

    public void setQuote_uid(String quote_uid) {
        this.quote_uid = quote_uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public List<ImageModel> getImg() {
        return img;
    }

    public void setImg(List<ImageModel> img) {
        this.img = img;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public boolean isNativeAdd() {
        return isNativeAdd;
    }

    public void setNativeAdd(boolean nativeAdd) {
        isNativeAdd = nativeAdd;
    }

    public String getAt_friend() {
        return at_friend;
    }

    public void setAt_friend(String at_friend) {
        this.at_friend = at_friend;
    }

    /**
     * Despite the is-prefix, this returns the int held in isLast, not a boolean; the value travels
     * through the parcel with writeInt and is restored through setLast.
     */
    public int isLast() {
        return isLast;
    }

    public void setLast(int last) {
        isLast = last;
    }

    private int isLast;

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format, because a Parcel carries no field names and
     * createFromParcel reads by position. Any field that is added, removed or moved must change in
     * both methods together. Swapping two adjacent writeString calls would swap those two fields
     * on the receiving side, and putting a writeInt where the reader expects readString would
     * misalign every read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.tid);
        dest.writeString(this.oid);
        dest.writeString(this.uoid);
        dest.writeString(this.imgoid);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.uid);
        dest.writeString(this.quote_pid);
        dest.writeString(this.quote_uid);
        dest.writeString(this.ctime);
        dest.writeString(this.admires);
        dest.writeInt(this.admired);
        dest.writeInt(this.good_answer);
        dest.writeInt(this.official_answer);
        dest.writeInt(this.public_answer);
        // The image list goes as a typed list so each ImageModel is written through its own
        // writeToParcel; the reader rebuilds the entries with ImageModel.CREATOR.
        dest.writeTypedList(img);
        dest.writeString(this.imgs);
        // writeParcelable records the concrete class name before the object's data, so a null
        // media is written as a null marker and comes back as null.
        dest.writeParcelable(this.media, flags);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.city_name);
        dest.writeString(this.at_friend);
        dest.writeInt(this.isLast);
        dest.writeInt(this.is_hot);
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel; each read must mirror the
     * write at the same position.
     */
    public static final Parcelable.Creator<ReplyToMeModel> CREATOR = new Parcelable.Creator<ReplyToMeModel>() {
        @Override
        public ReplyToMeModel createFromParcel(Parcel source) {
            ReplyToMeModel replyToMeModel = new ReplyToMeModel();
            replyToMeModel.setPid(source.readString());
            replyToMeModel.setTid(source.readString());
            replyToMeModel.setOid(source.readString());
            replyToMeModel.setUoid(source.readString());
            replyToMeModel.setImgoid(source.readString());
            replyToMeModel.setType(source.readString());
            replyToMeModel.setContent(source.readString());
            replyToMeModel.setUid(source.readString());
            replyToMeModel.setQuote_pid(source.readString());
            replyToMeModel.setQuote_uid(source.readString());
            replyToMeModel.setCtime(source.readString());
            replyToMeModel.setAdmires(source.readString());
            replyToMeModel.setAdmired(source.readInt());
            replyToMeModel.setGood_answer(source.readInt());
            replyToMeModel.setOfficial_answer(source.readInt());
            replyToMeModel.setPublic_answer(source.readInt());
            // A fresh ArrayList is filled and passed to setImg on every read, so a restored model
            // never shares the sender's list instance.
            List<ImageModel> imgList = new ArrayList<>();
            source.readTypedList(imgList, ImageModel.CREATOR);
            replyToMeModel.setImg(imgList);
            replyToMeModel.setImgs(source.readString());
            // Media's class loader is supplied so readParcelable can resolve the class name
            // written on the sending side to the Media CREATOR.
            replyToMeModel.setMedia(source.<Media>readParcelable(Media.class.getClassLoader()));
            replyToMeModel.setCountry(source.readString());
            replyToMeModel.setProvince(source.readString());
            replyToMeModel.setCity(source.readString());
            replyToMeModel.setCity_name(source.readString());
            replyToMeModel.setAt_friend(source.readString());
            replyToMeModel.setLast(source.readInt());
            replyToMeModel.setIs_hot(source.readInt());
            return replyToMeModel;
        }

        // Lets the framework allocate arrays when a whole array of this type is unparcelled; the
        // slots start null.
        @Override
        public ReplyToMeModel[] newArray(int size) {
            return new ReplyToMeModel[size];
        }
    };
}
