package com.dratetia.libraries.clforum.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The voice clip of a topic or reply: url of the sound file and its length (sound_time). */
public class Media implements Parcelable {
    private String url;
    private String sound_time;

    public Media() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(sound_time);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            Media media = new Media();
            media.url = source.readString();
            media.sound_time = source.readString();
            return media;
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
