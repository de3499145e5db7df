/*
 * One series from a condition search, Parcelable so it can go in an Intent or Bundle. Its groups
 * are kept as SpecItemGroup objects and turned into Pair lists on request. The groups travel in
 * the parcel as one serialized ArrayList, which is why SpecItemGroup and CarType must be
 * Serializable.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A series found by the condition search, with its matching car types grouped by engine. */
public class FindCarResultSeriesModel implements Parcelable {
    private String id;
    private String seriesname;
    private String img;
    private String price;
    private int count;
    private ArrayList<SpecItemGroup> specitemgroups;

    public static class SpecItemGroup implements Serializable {
        String name;
        List<CarType> specitems;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same value as getSeriesname.
     */
    public String getName() {
        return seriesname;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    /** The number of the series' car types that match. */
    public int getCount() {
        return count;
    }

    /** The groups as (title, car types) pairs, the form the car type list shows. */
    public List<Pair<String, List<CarType>>> getSpecitemgroups() {
        // Builds a new list on each call, in the groups' order. Each Pair holds the group's own
        // car type list, not a copy.
        List<Pair<String, List<CarType>>> groups = new ArrayList<>();
        for (SpecItemGroup group : specitemgroups) {
            groups.add(new Pair<String, List<CarType>>(group.name, group.specitems));
        }
        return groups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(seriesname);
        dest.writeString(img);
        dest.writeString(price);
        dest.writeInt(count);
        // Written last, after count, because createFromParcel reads the fields in this same order.
        dest.writeSerializable(specitemgroups);
    }

    public static final Creator<FindCarResultSeriesModel> CREATOR = new Creator<FindCarResultSeriesModel>() {
        @Override
        @SuppressWarnings("unchecked")
        public FindCarResultSeriesModel createFromParcel(Parcel source) {
            FindCarResultSeriesModel model = new FindCarResultSeriesModel();
            model.id = source.readString();
            model.seriesname = source.readString();
            model.img = source.readString();
            model.price = source.readString();
            model.count = source.readInt();
            // The cast is unchecked because readSerializable returns a plain Serializable.
            model.specitemgroups = (ArrayList<SpecItemGroup>) source.readSerializable();
            return model;
        }

        @Override
        public FindCarResultSeriesModel[] newArray(int size) {
            return new FindCarResultSeriesModel[size];
        }
    };
}
