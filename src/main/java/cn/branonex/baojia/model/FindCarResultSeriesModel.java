package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A series found by the condition search, with its matching car types grouped by engine. */
public class FindCarResultSeriesModel implements Parcelable {
    private String seriesname;
    private ArrayList<SpecItemGroup> specitemgroups;

    public static class SpecItemGroup implements Serializable {
        String name;
        List<CarType> specitems;
    }

    public String getSeriesname() {
        return seriesname;
    }

    /** The groups as (title, car types) pairs, the form the car type list shows. */
    public List<Pair<String, List<CarType>>> getSpecitemgroups() {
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
        dest.writeString(seriesname);
        dest.writeSerializable(specitemgroups);
    }

    public static final Creator<FindCarResultSeriesModel> CREATOR = new Creator<FindCarResultSeriesModel>() {
        @Override
        @SuppressWarnings("unchecked")
        public FindCarResultSeriesModel createFromParcel(Parcel source) {
            FindCarResultSeriesModel model = new FindCarResultSeriesModel();
            model.seriesname = source.readString();
            model.specitemgroups = (ArrayList<SpecItemGroup>) source.readSerializable();
            return model;
        }

        @Override
        public FindCarResultSeriesModel[] newArray(int size) {
            return new FindCarResultSeriesModel[size];
        }
    };
}
