/*
 * Backs a ListView of cities, each row a TextView showing cityName(). clearData and addData only
 * change the list and don't notify, so the caller must call notifyDataSetChanged after them for
 * the rows to change.
 */
package cn.branonex.qingmang.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.model.City;

import java.util.ArrayList;
import java.util.List;

/** City names, one a row. */
public class CityListAdapter extends BaseAdapter {
    private final Context context;
    private final List<City> cities = new ArrayList<>();

    public CityListAdapter(Context context) {
        this.context = context;
    }

    public void clearData() {
        cities.clear();
    }

    public void addData(List<City> data) {
        cities.addAll(data);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a city when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout's root must be a TextView, as the cast below assumes. A recycled row
            // skips the inflate and only gets new text.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_city, parent, false);
        }
        ((TextView) convertView).setText(cities.get(position).cityName());
        return convertView;
    }
}
