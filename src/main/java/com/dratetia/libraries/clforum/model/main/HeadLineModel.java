/*
 * Public fields with no accessors. is_original is a string, so a value of 1 arrives as "1". Only
 * the nested Tag is Parcelable, so a Tag can travel in a Parcel while a HeadLineModel cannot.
 */
package com.dratetia.libraries.clforum.model.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a channel's headline feed: subject is the headline, title the source line under it,
 * tag the label above it (highlighted when is_original is 1), content the summary, pic the picture.
 */
public class HeadLineModel {
    public String tid;
    public String subject;
    public String title;
    public String tag;
    public String content;
    public String pic;
    public String is_original;
    /** The ids of the tag and of the publisher (the source line), for their screens. */
    public int tag_id;
    public String publisher_id;

    /** A label of the feed, by id and name; tags are equal when of the same class and id. */
    public static class Tag implements Parcelable {
        public int id;
        public String name;

        public Tag() {
        }

        public Tag(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            // Compares id alone, never name, and demands the exact same class. Tag(3, "a") equals
            // Tag(3, "b"), but an instance of a subclass with id 3 equals neither.
            return o != null && o.getClass() == getClass() && ((Tag) o).id == id;
        }

        @Override
        public int hashCode() {
            // Returning id keeps hashCode consistent with equals, since both look only at id.
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }

        public static final Creator<Tag> CREATOR = new Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so readInt runs before readString, which
                // matches writeToParcel's order.
                return new Tag(in.readInt(), in.readString());
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }
}
