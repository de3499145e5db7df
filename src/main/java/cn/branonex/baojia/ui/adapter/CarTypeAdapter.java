/*
 * Flattens grouped car types into one row list for a RecyclerView, with each group title as a
 * header row followed by its car types. setData rebuilds the rows and refreshes the whole list.
 * The class of each row (String or CarType) picks its view type, its layout and how it is bound.
 * Taps on car-type rows go to whichever listener is held at the moment of the tap.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarType;

import java.util.ArrayList;
import java.util.List;

/** Car types under their group titles (engine); a tap on a car type goes to the listener. */
public class CarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnCarTypeSelectListener {
        void onSelect(CarType carType);
    }

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CAR = 1;

    private final LayoutInflater inflater;
    /** Group titles (String) and car types (CarType) in list order. */
    private final List<Object> rows = new ArrayList<>();
    private OnCarTypeSelectListener listener;

    public CarTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnCarTypeSelectListener(OnCarTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every row: each pair adds its title, then its car types, so
     * [("1.5T",[a,b]),("2.0T",[c])] becomes ["1.5T",a,b,"2.0T",c] with headers at positions 0 and
     * 3. A null list leaves the adapter empty.
     */
    public void setData(List<Pair<String, List<CarType>>> groups) {
        rows.clear();
        if (groups != null) {
            for (Pair<String, List<CarType>> group : groups) {
                rows.add(group.first);
                rows.addAll(group.second);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a CarType counts as a group title, which matches the String cast in
        // onBindViewHolder.
        return rows.get(position) instanceof CarType ? TYPE_CAR : TYPE_GROUP;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CAR ? R.layout.bj_row_car_type : R.layout.bj_row_car_type_group;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough; child
        // views are looked up by id at bind time.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (!(row instanceof CarType)) {
            ((TextView) holder.itemView.findViewById(R.id.car_type_group)).setText((String) row);
            return;
        }
        // With no market attribute the price is set to null, which also clears a price left over
        // from a recycled row.
        final CarType carType = (CarType) row;
        ((TextView) holder.itemView.findViewById(R.id.car_type_name)).setText(carType.getCar_name());
        ((TextView) holder.itemView.findViewById(R.id.car_type_price)).setText(
                carType.getMarket_attribute() == null ? null : carType.getMarket_attribute().getOfficial_refer_price());
        // The click listener is set again on every bind, so a recycled view never keeps the car
        // type of the row it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at tap time, so a listener set after binding still receives the
                // tap.
                if (listener != null) {
                    listener.onSelect(carType);
                }
            }
        });
    }
}
