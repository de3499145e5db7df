/*
 * Holds one reply record: six string ids and a timestamp, a list of ImageModel, two ReplyToMeModel
 * values (quote and post) and a ForumTopicModel. It is made parcelable with a hand-written
 * creator. writeToParcel emits the strings, then quote, topic and post, then the image list, and
 * createFromParcel reads them in that same order into a new instance. The image list starts
 * non-null and is filled in place when read back.
 */
package com.dratetia.libraries.clforum.model.dratetia;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复我的临时保存Model
 */
public class ReplyMeMsgModel implements Parcelable {
    private String rid;
    private String uid;


    private String tid;

    private String quote_pid;
    private String pid;

    private String ctime;
    /**
     * Initialised here so createFromParcel can read into it. setImgs can still replace it, even
     * with null.
     */
    private List<ImageModel> imgs = new ArrayList<>();

    /**
     * quote and post share the ReplyToMeModel type, so their positions in the parcel, not their
     * types, tell them apart.
     */
    private ReplyToMeModel quote;
    private ForumTopicModel topic;
    private ReplyToMeModel post;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getQuote_pid() {
        return quote_pid;
    }

    public void setQuote_pid(String quote_pid) {
        this.quote_pid = quote_pid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public ForumTopicModel getTopic() {
        return topic;
    }

    public void setTopic(ForumTopicModel topic) {
        this.topic = topic;
    }

    public ReplyToMeModel getQuote() {
        return quote;
    }

    public void setQuote(ReplyToMeModel quote) {
        this.quote = quote;
    }

    public ReplyToMeModel getPost() {
        return post;
    }

    public void setPost(ReplyToMeModel post) {
        this.post = post;
    }

    public List<ImageModel> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageModel> imgs) {
        this.imgs = imgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in createFromParcel line for line. Swapping quote
        // and post here alone would hand each field the other's value with no error, since both
        // have the same type.
        dest.writeString(this.rid);
        dest.writeString(this.uid);
        dest.writeString(this.tid);
        dest.writeString(this.quote_pid);
        dest.writeString(this.pid);
        dest.writeString(this.ctime);
        // writeParcelable records the object's class name before its contents, so null is allowed
        // and the reader can find the right creator. The flags are passed through to the nested
        // objects.
        dest.writeParcelable(this.quote, flags);
        dest.writeParcelable(this.topic, flags);
        dest.writeParcelable(this.post, flags);
        // A null list is written as length -1.
        dest.writeList(this.imgs);
    }

    public static final Parcelable.Creator<ReplyMeMsgModel> CREATOR = new Parcelable.Creator<ReplyMeMsgModel>() {
        @Override
        public ReplyMeMsgModel createFromParcel(Parcel source) {
            // The new instance already holds an empty imgs list from the field initializer.
            ReplyMeMsgModel replyMeMsgModel = new ReplyMeMsgModel();
            replyMeMsgModel.rid = source.readString();
            replyMeMsgModel.uid = source.readString();
            replyMeMsgModel.tid = source.readString();
            replyMeMsgModel.quote_pid = source.readString();
            replyMeMsgModel.pid = source.readString();
            replyMeMsgModel.ctime = source.readString();
            // Each class loader lets readParcelable resolve the class name written by
            // writeParcelable; a null written there reads back as null.
            replyMeMsgModel.quote = source.readParcelable(ReplyToMeModel.class.getClassLoader());
            replyMeMsgModel.topic = source.readParcelable(ForumTopicModel.class.getClassLoader());
            replyMeMsgModel.post = source.readParcelable(ReplyToMeModel.class.getClassLoader());
            // readList appends into the existing list instead of returning a new one, so imgs is
            // never null after unparcelling. A list written as null reads back empty.
            source.readList(replyMeMsgModel.imgs, ImageModel.class.getClassLoader());
            return replyMeMsgModel;
        }

        @Override
        public ReplyMeMsgModel[] newArray(int size) {
            return new ReplyMeMsgModel[size];
        }
    };
}
