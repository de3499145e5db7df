/*
 * Parcelable value for one picture. The three strings are written in the order url, thumb,
 * description and read back in that same order. Only url and thumb can be given at construction;
 * description has no setter here, and the creator assigns the field directly.
 */
package com.dratetia.libraries.clforum.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One picture of a topic or reply: url the full picture, thumb its small copy, description its caption. */
public class ImageModel implements Parcelable {
    private String url;
    private String thumb;
    private String description;

    public ImageModel() {
    }

    public ImageModel(String url, String thumb) {
        this.url = url;
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumb);
        dest.writeString(description);
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first string read becomes url and the
            // second becomes thumb, matching writeToParcel.
            ImageModel model = new ImageModel(source.readString(), source.readString());
            // Read third, after the constructor call, to keep the order in which description was
            // written.
            model.description = source.readString();
            return model;
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
