package com.dratetia.libraries.clforum.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.model.Media;

import java.util.List;

/**
 * A topic as the server returns it after a post or a reply: its id, forum, author, title and text;
 * for editing also its kind (topic_status bit 1 topic, bit 2 question; type bit 0x800 activity),
 * mentions, pictures, voice, vote options and videos.
 */
public class ForumTopicModel implements Parcelable {
    private String tid;
    private String fid;
    private String uid;
    private String title;
    private String content;
    private String forum_name;
    private int topic_status;
    private String type;
    private String at_friend;
    private List<ImageModel> img;
    private Media media;
    private List<String> vote_options;
    private String long_video;
    private String short_video;

    public ForumTopicModel() {
    }

    public String getTid() {
        return tid;
    }

    public String getFid() {
        return fid;
    }

    public String getForum_name() {
        return forum_name;
    }

    public int getTopic_status() {
        return topic_status;
    }

    public String getType() {
        return type;
    }

    public String getAt_friend() {
        return at_friend;
    }

    public List<ImageModel> getImg() {
        return img;
    }

    public Media getMedia() {
        return media;
    }

    public List<String> getVote_options() {
        return vote_options;
    }

    public String getLong_video() {
        return long_video;
    }

    public String getShort_video() {
        return short_video;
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
        dest.writeString(forum_name);
        dest.writeInt(topic_status);
        dest.writeString(type);
        dest.writeString(at_friend);
        dest.writeList(img);
        dest.writeParcelable(media, flags);
        dest.writeStringList(vote_options);
        dest.writeString(long_video);
        dest.writeString(short_video);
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
            model.forum_name = source.readString();
            model.topic_status = source.readInt();
            model.type = source.readString();
            model.at_friend = source.readString();
            model.img = source.readArrayList(ImageModel.class.getClassLoader());
            model.media = source.readParcelable(Media.class.getClassLoader());
            model.vote_options = source.createStringArrayList();
            model.long_video = source.readString();
            model.short_video = source.readString();
            return model;
        }

        @Override
        public ForumTopicModel[] newArray(int size) {
            return new ForumTopicModel[size];
        }
    };
}
