package com.dratetia.libraries.clforum.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.TopicVideo;

import java.util.List;

/** A topic as the server returns it after a post or a reply: its id, forum, author, title and text. */
public class ForumTopicModel implements Parcelable {
    private String tid;
    private String fid;
    private String uid;
    private String title;
    private String content;
    /** Bit flags: 0x20 locked, 0x100 a question. */
    private String type;
    private String posts;
    private String admires;
    private int is_admire;
    private int good_answer;
    private int is_manager;
    private int son_manager_power;
    private List<TopicVideo> short_video;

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

    public String getFid() {
        return fid;
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public String getPosts() {
        return posts;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public int getIs_admire() {
        return is_admire;
    }

    public void setIs_admire(int is_admire) {
        this.is_admire = is_admire;
    }

    public int getGood_answer() {
        return good_answer;
    }

    public void setGood_answer(int good_answer) {
        this.good_answer = good_answer;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public int getSon_manager_power() {
        return son_manager_power;
    }

    public List<TopicVideo> getShort_video() {
        return short_video;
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
        dest.writeString(posts);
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
            model.posts = source.readString();
            return model;
        }

        @Override
        public ForumTopicModel[] newArray(int size) {
            return new ForumTopicModel[size];
        }
    };
}
