/*
 * Keeps one media record as plain settable fields: eleven string identifiers and attributes, plus
 * an int width and height. It can be passed between Android components through a Parcel.
 * writeToParcel flattens the eleven strings and then the two ints in one fixed sequence. The
 * protected Parcel constructor, reached through CREATOR, reads them back in exactly that sequence.
 * The public no-arg constructor and the setters fill an instance field by field.
 */
package com.dratetia.libraries.clforum.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicVideo implements Parcelable{
    private String imgid; //图片id
    private String url;   //图片url
    private String uid;  //上传图片用户Id
    private String fid;  //板块fid
    private String tid;   //topic id
    private String pid;  //post id
    private String type;   //类型：0-贴子；1-回帖
    /**
     * Kept as the raw string; nothing here parses or checks it as a number.
     */
    private String ctime;  //发布时间戳
    private String admires;  //赞过该图用户uid；逗号分割
    private String source_type;   //60-views
    private String object_id;  //当source_type为60时，为视频id(video_id)
    /**
     * Both sizes stay 0 until their setters are called, and nothing here rejects negative values.
     */
    private int width;     // 视频宽度
    private int height;    // 视频高度

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImgid() {
        return imgid;
    }

    public String getUrl() {
        return url;
    }

    public String getUid() {

        return uid;
    }

    public String getFid() {

        return fid;
    }

    public String getTid() {
        return tid;
    }

    public String getPid() {
        return pid;
    }

    public String getType() {
        return type;
    }

    public String getCtime() {
        return ctime;
    }

    public String getAdmires() {
        return admires;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getObject_id() {
        return object_id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is a contract with the Parcel constructor below. A Parcel stores values
        // by position, not by name, so adding or moving a field here needs the same change there.
        dest.writeString(this.imgid);
        dest.writeString(this.url);
        dest.writeString(this.uid);
        dest.writeString(this.fid);
        dest.writeString(this.tid);
        dest.writeString(this.pid);
        dest.writeString(this.type);
        dest.writeString(this.ctime);
        dest.writeString(this.admires);
        dest.writeString(this.source_type);
        dest.writeString(this.object_id);
        // The ints come after all strings, so readInt in the constructor must also come after the
        // eleventh readString. One extra or missing string read would shift width and height onto
        // the wrong bytes.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Used by callers that build an instance through the setters; until then every string is null
     * and both sizes are 0.
     */
    public TopicVideo() {
    }

    /**
     * Mirrors writeToParcel step by step; writeString and readString carry null through, so an
     * unset field comes back null.
     */
    protected TopicVideo(Parcel in) {
        this.imgid = in.readString();
        this.url = in.readString();
        this.uid = in.readString();
        this.fid = in.readString();
        this.tid = in.readString();
        this.pid = in.readString();
        this.type = in.readString();
        this.ctime = in.readString();
        this.admires = in.readString();
        this.source_type = in.readString();
        this.object_id = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR when it rebuilds a TopicVideo from a
     * Parcel.
     */
    public static final Parcelable.Creator<TopicVideo> CREATOR = new Parcelable.Creator<TopicVideo>() {
        @Override
        public TopicVideo createFromParcel(Parcel source) {
            return new TopicVideo(source);
        }

        @Override
        public TopicVideo[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new TopicVideo[size];
        }
    };
}
