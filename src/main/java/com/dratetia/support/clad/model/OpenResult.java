/*
 * Holds a result code and a nested link payload. LinkData can be written to an Android Parcel and
 * rebuilt from one: CREATOR hands the Parcel to LinkDataCreator, which calls the protected Parcel
 * constructor. That constructor must read the fields in the same order that writeToParcel writes
 * them.
 */
package com.dratetia.support.clad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenResult {
    public int code;
    public LinkData data;

    public static class LinkData implements Parcelable {

        /**
         * Android looks this static field up by name when it unparcels a LinkData, so it must stay
         * public and static under this name.
         */
        public static final Parcelable.Creator<LinkData> CREATOR = new LinkDataCreator();

        public String clickid;
        public String dstlink;

        public LinkData() {
        }

        /**
         * The reads must stay in the same order as the writes in writeToParcel; swapping them
         * would put the click id into dstlink.
         */
        protected LinkData(Parcel in) {
            clickid = in.readString();
            dstlink = in.readString();
        }

        @Override
        public int describeContents() {
            // No field holds a file descriptor, so no special content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.clickid);
            dest.writeString(this.dstlink);
        }

        static class LinkDataCreator implements Parcelable.Creator<LinkData> {

            @Override
            public LinkData createFromParcel(Parcel source) {
                return parseLink(source);
            }

            @Override
            public LinkData[] newArray(int size) {
                return newLinkArray(size);
            }

            public LinkData parseLink(Parcel parcel) {
                return new LinkData(parcel);
            }

            public LinkData[] newLinkArray(int size) {
                return new LinkData[size];
            }
        }
    }
}
