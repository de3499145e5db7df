/*
 * Holds the tokens, ids and profile from a third-party sign-in and carries them between screens as
 * a Parcelable. The public constructor takes everything except the phone, which stays null until
 * setPhone adds it; only phone can change afterwards.
 */
package com.dratetia.libraries.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A third-party sign-in's grant and profile, carried to the phone binding screens. */
public class FillUserInfoOpenOauthModel implements Parcelable {

    private String access_token;
    private String refresh_token;
    private String unionid;
    private String openid;
    private String avatar;
    private String username;
    /**
     * Null until setPhone is called; it is written to the parcel too, so a number entered on one
     * screen survives the move to the next.
     */
    private String phone;

    public FillUserInfoOpenOauthModel(String access_token, String refresh_token, String unionid, String openid,
                                      String avatar, String username) {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.unionid = unionid;
        this.openid = openid;
        this.avatar = avatar;
        this.username = username;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them: the six constructor
     * fields, then phone. Reordering either side shifts every value into the wrong field.
     */
    protected FillUserInfoOpenOauthModel(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(access_token);
        dest.writeString(refresh_token);
        dest.writeString(unionid);
        dest.writeString(openid);
        dest.writeString(avatar);
        dest.writeString(username);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild the object from a parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<FillUserInfoOpenOauthModel> CREATOR = new Creator<FillUserInfoOpenOauthModel>() {
        @Override
        public FillUserInfoOpenOauthModel createFromParcel(Parcel source) {
            return new FillUserInfoOpenOauthModel(source);
        }

        @Override
        public FillUserInfoOpenOauthModel[] newArray(int size) {
            return new FillUserInfoOpenOauthModel[size];
        }
    };

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
