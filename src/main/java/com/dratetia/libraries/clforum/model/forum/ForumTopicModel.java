package com.dratetia.libraries.clforum.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

/** A topic as the server returns it after a post or a reply: its id, forum, author, title and text. */
public class ForumTopicModel implements Parcelable {
    private String tid;
    private String fid;
    private String uid;
    private String title;
    private String content;

    public ForumTopicModel() {
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(fid);
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(content);
    }

    public static final Creator<ForumTopicModel> CREATOR = new Creator<ForumTopicModel>() {
        @Override
        public ForumTopicModel createFromParcel(Parcel source) {
            ForumTopicModel model = new ForumTopicModel();
            model.tid = source.readString();
            model.fid = source.readString();
            model.uid = source.readString();
            model.title = source.readString();
            model.content = source.readString();
            return model;
        }

        @Override
        public ForumTopicModel[] newArray(int size) {
            return new ForumTopicModel[size];
        }
    };
}
