/*
 * Holds a topic from the server and lets Android components pass it as a Parcelable: writeToParcel
 * and CREATOR write and read a fixed subset of the fields in one shared order. Counts such as
 * posts and admires are strings, while the viewer's flags such as is_admire are ints. Only
 * admires, is_admire and good_answer can change after creation, so a caller updates a liked or
 * answered topic in place.
 */
package com.dratetia.libraries.clforum.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.model.Media;
import com.dratetia.libraries.clforum.model.TopicVideo;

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
    /** Bit flags: 0x20 locked, 0x100 a question. */
    private String type;
    /**
     * Counts arrive as strings: a reply count of "12" must be parsed before any arithmetic.
     */
    private String posts;
    private String admires;
    private int is_admire;
    private int good_answer;
    private int is_manager;
    private int son_manager_power;
    private List<TopicVideo> short_video;

    private String forum_name;
    private int topic_status;
    private String at_friend;
    private List<ImageModel> img;
    private Media media;
    private List<String> vote_options;
    private String long_video;

    /**
     * CREATOR uses this no-argument constructor, then assigns the fields directly.
     */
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

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUid() {
        return uid;
    }

    public String getPosts() {
        return posts;
    }

    public String getAdmires() {
        return admires;
    }

    /**
     * Works with setIs_admire to update a liked topic in place. Because the count is a string, a
     * caller turning "5" into "6" parses it and formats it again.
     */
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
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must equal the read order in CREATOR. Adding or moving one write
        // without the matching read shifts every later field.
        dest.writeString(tid);
        dest.writeString(fid);
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(content);
        // admires, is_admire, good_answer, is_manager and son_manager_power are never written. A
        // copy read back from a parcel therefore has them as null or 0.
        dest.writeString(posts);

        dest.writeString(forum_name);
        dest.writeInt(topic_status);
        dest.writeString(type);
        dest.writeString(at_friend);
        // writeList writes each element with its own type, and readArrayList reads them back with
        // ImageModel's class loader. ImageModel must therefore be a type that Parcel can write.
        dest.writeList(img);
        dest.writeParcelable(media, flags);
        // A null list round-trips as null, since createStringArrayList returns null for the null
        // marker this writes.
        dest.writeStringList(vote_options);
        dest.writeString(long_video);
        // writeTypedList writes no class names, so reading needs TopicVideo.CREATOR. A null list
        // is written as a null marker and read back as null.
        dest.writeTypedList(short_video);
    }

    /**
     * Rebuilds a topic from a parcel made by writeToParcel; fields that were never written stay at
     * their defaults.
     */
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

            model.forum_name = source.readString();
            // This readInt must line up with the writeInt of topic_status, which sits between
            // forum_name and type.
            model.topic_status = source.readInt();
            model.type = source.readString();
            model.at_friend = source.readString();
            model.img = source.readArrayList(ImageModel.class.getClassLoader());
            model.media = source.readParcelable(Media.class.getClassLoader());
            model.vote_options = source.createStringArrayList();
            model.long_video = source.readString();
            model.short_video = source.createTypedArrayList(TopicVideo.CREATOR);
            return model;
        }

        @Override
        public ForumTopicModel[] newArray(int size) {
            return new ForumTopicModel[size];
        }
    };
}
