/*
 * Holds a voice clip's url and length, together with playing state kept only on the device. Only
 * url and sound_time cross a parcel, written and read in that order, so voiceTime, state and
 * tempTime come back as 0, 0 and null on the other side. The creator uses the no-argument
 * constructor and then sets the fields directly.
 */
package com.dratetia.libraries.clforum.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The voice clip of a topic or reply: url of the sound file and its length (sound_time). */
public class Media implements Parcelable {
    private String url;
    /**
     * The length as a string, as stored with the clip; voiceTime is the separate number for clips
     * recorded here.
     */
    private String sound_time;
    /** Length of a clip recorded here, in ms. */
    private int voiceTime;
    /** Playing state (0 idle, 1 loading, 2/3 stopped, 4 playing) and the seconds shown while playing. */
    private int state;
    /**
     * Text of the seconds shown while playing; it has only a getter here.
     */
    private String tempTime;

    public Media() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSound_time() {
        return sound_time;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getState() {
        return state;
    }

    public String getTempTime() {
        return tempTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: url first, then sound_time.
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
