/*
 * Backs a ListView of series rows. A brand header appears above a row whenever its brand differs
 * from the row above, and a dealer price appears when the adapter was built with showPrice. Rows
 * change only through clearSerials and addSerials, and neither of them notifies, so callers must
 * refresh the view afterwards.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.SerialItem;

import java.util.ArrayList;
import java.util.List;

/** A brand's series, with the maker's name over the first series of each maker; prices when showPrice. */
public class SerialAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final boolean showPrice;
    private final List<SerialItem> serials = new ArrayList<>();

    public SerialAdapter(Context context, boolean showPrice) {
        this.inflater = LayoutInflater.from(context);
        this.showPrice = showPrice;
    }

    public SerialItem getSerial(int position) {
        return serials.get(position);
    }

    public void clearSerials() {
        serials.clear();
    }

    /**
     * Appends to the current rows; the brand headers assume that series of one brand sit next to
     * each other in the list.
     */
    public void addSerials(List<SerialItem> items) {
        serials.addAll(items);
    }

    @Override
    public int getCount() {
        return serials.size();
    }

    @Override
    public Object getItem(int position) {
        return getSerial(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bj_row_serial, parent, false);
        }
        SerialItem serial = serials.get(position);
        TextView group = (TextView) convertView.findViewById(R.id.serial_group);
        // Compares each row with the one before it: for brands A, A, B, headers show at positions
        // 0 and 2 only.
        boolean firstOfGroup = position == 0 || !TextUtils.equals(serial.getBrandName(), serials.get(position - 1).getBrandName());
        // Visibility is set both ways on every call, because convertView may come from a row that
        // had the other state.
        group.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
        group.setText(serial.getBrandName());
        ((TextView) convertView.findViewById(R.id.serial_name)).setText(serial.getAliasName());
        TextView price = (TextView) convertView.findViewById(R.id.serial_price);
        price.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        price.setText(serial.getDealerPrice());
        return convertView;
    }
}
