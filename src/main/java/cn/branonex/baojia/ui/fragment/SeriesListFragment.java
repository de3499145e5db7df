/*
 * Shared base for the series lists. Subclasses supply only the request, and this class draws one
 * row per series and opens the tapped one.
 */
package cn.branonex.baojia.ui.fragment;

import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.SerialItem;
import cn.branonex.baojia.ui.CarInfoMainActivity;

import com.dratetia.support.network.ServiceLocator;

import java.util.List;

/** A list of series with their price ranges; a tap opens the series' home. */
public abstract class SeriesListFragment extends BaojiaListFragment<List<SerialItem>> {
    /**
     * Kept from bindRows so onRowClick can turn a row position into its series.
     */
    private List<SerialItem> series;

    protected CarApi api() {
        return ServiceLocator.get(CarApi.class);
    }

    @Override
    protected void bindRows(List<SerialItem> data) {
        series = data;
        for (SerialItem item : data) {
            addRow(item.getAliasName(), item.getDealerPrice());
        }
    }

    @Override
    protected void onRowClick(int position) {
        SerialItem item = series.get(position);
        // The row position goes along as text, with "baojia" as the source.
        CarInfoMainActivity.enter(getActivity(), item.getAliasName(), item.getSerialID(), String.valueOf(position), "baojia", null);
    }
}
