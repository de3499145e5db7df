/*
 * Carries one recommended entry as fourteen public string fields and moves it across Android
 * parcels. writeToParcel writes the fields in declaration order, and the parcel constructor, which
 * CREATOR calls, reads them back in that same order.
 */
package com.dratetia.libraries.clforum.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All fields are public and mutable; counts such as posts and pv are strings and need parsing
 * before any numeric use.
 */
public class RecommendModel implements Parcelable {
    public String top_title;//	顶部标题
    public String title;//	标题
    public String uid;//	用户ID
    public String des;//	描述
    public String pic;//	图片
    public String tid;//	微博ID
    public String link;//	链接
    public String info_tid;//	广告info_id
    public String mtime;//	修改时间
    public String is_global;//	是否全局链接
    public String state;//	状态
    public String ctime;//	创建时间
    public String posts;//	回帖数
    public String pv;//	阅读数

    /**
     * Leaves every field null; used when an instance is built by hand rather than from a parcel.
     */
    public RecommendModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.top_title);
        dest.writeString(this.title);
        dest.writeString(this.uid);
        dest.writeString(this.des);
        dest.writeString(this.pic);
        dest.writeString(this.tid);
        dest.writeString(this.link);
        dest.writeString(this.info_tid);
        dest.writeString(this.mtime);
        dest.writeString(this.is_global);
        dest.writeString(this.state);
        dest.writeString(this.ctime);
        dest.writeString(this.posts);
        dest.writeString(this.pv);
    }

    /**
     * Each readString matches one writeString above; a new field must be added at the same
     * position in both.
     */
    protected RecommendModel(Parcel in) {
        this.top_title = in.readString();
        this.title = in.readString();
        this.uid = in.readString();
        this.des = in.readString();
        this.pic = in.readString();
        this.tid = in.readString();
        this.link = in.readString();
        this.info_tid = in.readString();
        this.mtime = in.readString();
        this.is_global = in.readString();
        this.state = in.readString();
        this.ctime = in.readString();
        this.posts = in.readString();
        this.pv = in.readString();
    }

    /**
     * Delegates to the parcel constructor; newArray only allocates an empty array.
     */
    public static final Creator<RecommendModel> CREATOR = new Creator<RecommendModel>() {
        @Override
        public RecommendModel createFromParcel(Parcel source) {
            return new RecommendModel(source);
        }

        @Override
        public RecommendModel[] newArray(int size) {
            return new RecommendModel[size];
        }
    };
}
